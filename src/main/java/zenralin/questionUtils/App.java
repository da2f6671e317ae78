package zenralin.questionUtils;

import android.app.Activity;

import com.google.inject.Singleton;

/**
 * Estado del juego de preguntas, compartido por la aplicacion: el banco de preguntas cargado.
 */
@Singleton
public class App {

	private DataSource mDataSource;

	public interface AppInitializationListener {
		void onAppInitialized();
	}

	/**
	 * Carga el banco de preguntas y avisa al listener.
	 */
	public void initialize(Activity activity, AppInitializationListener listener) {
		mDataSource = new DataSource(activity.getApplicationContext());
		listener.onAppInitialized();
	}

	public DataSource getDataSource() {
		return mDataSource;
	}
}
