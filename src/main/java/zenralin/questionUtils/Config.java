package zenralin.questionUtils;

import zenralin.previagame.R;

import android.content.res.Resources;

import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * Configuracion del juego de preguntas, leida de los recursos de la aplicacion. Se inyecta
 * tambien de forma estatica en MenuPrincipal, al crearse el injector, por eso depende de los
 * Resources de la aplicacion y no de una actividad.
 */
@Singleton
public class Config {

	private final Resources mResources;

	@Inject
	public Config(Resources resources) {
		mResources = resources;
	}

	public boolean flashcardMode() {
		return mResources.getBoolean(R.bool.config_flashcardMode);
	}
}
