/*
 * Shows the text and picture it was handed and waits for the player's choice. Sharing opens a
 * Facebook session, uploads the picture with the text as its message, toasts the outcome and
 * closes. Declining closes without touching the session.
 */
package zenralin.clases;

import zenralin.previagame.Actividad;
import zenralin.previagame.R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

/**
 * Publica en el muro de Facebook el texto (extra facebookMessage) y la captura de los resultados
 * (extra facebookPhotoSelec, su path). Muestra ambos, publica al confirmar, avisa el resultado y se
 * cierra.
 */
public class ShareOnFacebook extends Actividad {

	private String mensaje;
	private Bitmap foto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_dialog);

		mensaje = getIntent().getStringExtra("facebookMessage");
		// decodeFile yields null when the file cannot be decoded, and then the text is shown
		// alone.
		foto = BitmapFactory.decodeFile(getIntent().getStringExtra("facebookPhotoSelec"));

		TextView tv_texto = (TextView) findViewById(R.id.textview_text_facebookdialog);
		tv_texto.setTypeface(typeface_roboto_regular);
		tv_texto.setText(mensaje);
		if (foto != null) {
			// La captura es del tamaño de la pantalla: a la mitad entran el texto y los botones.
			BitmapDrawable imagen = new BitmapDrawable(getResources(), foto);
			// setCompoundDrawables uses the bounds already on the drawable, so they are set first;
			// a 1080x1920 capture is drawn 540x960 below the text.
			imagen.setBounds(0, 0, imagen.getIntrinsicWidth() / 2, imagen.getIntrinsicHeight() / 2);
			tv_texto.setCompoundDrawables(null, null, null, imagen);
		}

		Button btn_compartir = (Button) findViewById(R.id.FacebookShareButton);
		btn_compartir.setTypeface(typeface_roboto_bold);
		btn_compartir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled at once so a second tap cannot open another session and upload again
				// while the first is pending.
				v.setEnabled(false);
				// true allows the login screen when no session is open yet; publicar runs from the
				// status callback with the session it is given.
				Session.openActiveSession(ShareOnFacebook.this, true, new Session.StatusCallback() {
					@Override
					public void call(Session session, Exception exception) {
						publicar(session);
					}
				});
			}
		});

		Button btn_noCompartir = (Button) findViewById(R.id.FacebookShareNotButton);
		btn_noCompartir.setTypeface(typeface_roboto_bold);
		btn_noCompartir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void publicar(Session session) {
		// The upload runs asynchronously; the toast and finish wait for its response, success or
		// error.
		Request request = Request.newUploadPhotoRequest(session, foto, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				int mensajeResultado = response.getError() == null
						? R.string.message_posted_to_your_facebook_wall
						: R.string.failed_to_post_to_wall;
				Util.getToast(getString(mensajeResultado), -1, ShareOnFacebook.this).show();
				finish();
			}
		});
		// The text goes as the photo's message parameter and is added before executeAsync sends
		// the request.
		request.getParameters().putString("message", mensaje);
		request.executeAsync();
	}
}
