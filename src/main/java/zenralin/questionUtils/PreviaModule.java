package zenralin.questionUtils;

import zenralin.previagame.MenuPrincipal;

import com.google.inject.AbstractModule;

/**
 * Modulo de RoboGuice, listado en el string-array roboguice_modules: pide la inyeccion estatica de
 * MenuPrincipal (su Config).
 */
public class PreviaModule extends AbstractModule {

	@Override
	protected void configure() {
		requestStaticInjection(MenuPrincipal.class);
	}
}
