package zenralin.clases;

import zenralin.previagame.R;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

/**
 * Funciones comunes a todas las pantallas.
 */
public class Util {

	/**
	 * Carpeta, dentro del almacenamiento externo, donde se guardan las fotos del juego.
	 */
	public static final String PATH_APPDIRs = "PreviaGame";

	private static Context context;

	private static final Random random = new Random();

	/**
	 * Guarda el contexto de la aplicacion, con el que se arman los toast.
	 */
	public static void init(Context ctx) {
		context = ctx;
	}

	/**
	 * Toast con el layout custom_toast. imagen es un drawable que se muestra al lado del texto, o
	 * -1 para ninguno.
	 */
	public static Toast getToast(String texto, int imagen, Context ctx) {
		Context contexto = context != null ? context : ctx;
		View layout = LayoutInflater.from(contexto).inflate(R.layout.custom_toast, null);

		TextView tv_texto = (TextView) layout.findViewById(R.id.textoToast);
		tv_texto.setText(texto);

		ImageView imagenToast = (ImageView) layout.findViewById(R.id.imagenToast);
		if (imagen != -1) {
			imagenToast.setImageResource(imagen);
		} else {
			imagenToast.setVisibility(View.GONE);
		}

		Toast toast = new Toast(contexto);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		return toast;
	}

	/**
	 * Entero al azar entre from y to, ambos incluidos.
	 */
	public static int showRandomInteger(int from, int to) {
		return from + random.nextInt(to - from + 1);
	}

	/**
	 * true cuando el almacenamiento externo esta montado y se puede escribir.
	 */
	public static boolean checkExternalMedia() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
