/*
 * A form screen that adds a new item or edits an existing one, with a name field and a graduation
 * field. onCreate sets the fonts, may start a banner ad, and reads the MODE and id extras to fill
 * the fields from the stored item. It also wires both buttons. Save passes through validarIngreso,
 * turns the graduation into a double, hands the item to the database manager and closes. The ad
 * view follows the activity lifecycle, and the catch blocks there cover the case where no ad view
 * was created.
 */
package zenralin.previagame;

import zenralin.clases.Constantes;
import zenralin.clases.Util;
import zenralin.dao.ItemDao;
import zenralin.persistence.DatabaseManager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class AbmItem extends Actividad {

	private DatabaseManager manager;

	private EditText edt_descripcion;
	private EditText edt_graduacion;

	private Button btn_save;
	private Button btn_cancel;
	
	/**
	 * True only after an item with the given id was found and shown. Save then starts from the
	 * stored item instead of a new ItemDao.
	 */
	private boolean isEditMode;

	/**
	 * The value -1 means no item; only ids above -1 are looked up.
	 */
	private int iditem = -1;

	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_item);

		edt_descripcion = (EditText) findViewById(R.id.editTextNombreBeb_form);
		edt_graduacion = (EditText) findViewById(R.id.editTextGraduacion_form);

		btn_save = (Button) findViewById(R.id.buttonSend_form);
		btn_save.setTypeface(typeface_roboto_bold);

		btn_cancel = (Button) findViewById(R.id.buttonCancel_form);
		btn_cancel.setTypeface(typeface_roboto_bold);
		
		TextView tituloItem = (TextView) findViewById(R.id.textViewTitle_form_item);
		tituloItem.setTypeface(typeface_Subway_black);
		
		TextView tituloNombre = (TextView) findViewById(R.id.textViewNombreform);
		tituloNombre.setTypeface(typeface_Subway_black);
		
		TextView tituloGrad = (TextView) findViewById(R.id.textViewGradua_form);
		tituloGrad.setTypeface(typeface_Subway_black);
		
		ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
		// Each flag is true exactly when some active network exists; the network type is never
		// checked, so isConnected matches ni != null.
		boolean is3g = (ni == null) ? false : true;
		boolean isWifi = (ni == null) ? false : true;
		boolean isConnected = (is3g || isWifi) ? true : false;
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		// An ad is made only when Play services report SUCCESS and a network is up; otherwise
		// adView stays null.
		if(status==ConnectionResult.SUCCESS && isConnected){
			adView = new AdView(this);
			new cargarPublicidad().execute("");
		}

		manager = DatabaseManager.getInstance();

		
		//chequeo de parametros
		if(getIntent().getExtras()!=null && Constantes.EDITMODE.equals(getIntent().getExtras().getString("MODE"))){			
			// A missing extra gives the default -1, which leads to finish below.
			try{iditem = getIntent().getIntExtra(Constantes.EXTRAKEY_ID, -1);}catch(Exception e){}
			// In edit mode, a missing id or an id with no stored item closes the screen.
			if(iditem > -1){				
				ItemDao p = manager.getItembyId(iditem);
				if(p!=null){
					edt_descripcion.setText(p.getNombre());
					edt_graduacion.setText(p.getGraduacion()+"");
					isEditMode = true;					
				}else finish();
			}else finish();

		}
		// click de botones

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validarIngreso()) {
					
					ItemDao item = new ItemDao();
					if(isEditMode){
						// The item is read again at save time, and the typed name and graduation
						// then overwrite its fields.
						item = manager.getItembyId(iditem);
					}else{
						// This toast shows only when adding, and before the save runs.
						Util.getToast(getString(R.string.la_bebida_fue_agregada_correctamante_), 
								-1, AbmItem.this).show();
					}					
					item.setNombre(edt_descripcion.getText().toString());
					// A decimal comma, as in "12,5", reads as a point; validarIngreso has
					// already refused text that is no number.
					Double value = 0.0;
					// If parsing still fails, the graduation stays at 0.0.
					try {value = Double.parseDouble(edt_graduacion.getText().toString().replace(',', '.'));} 
					catch (Exception e) {}
					item.setGraduacion(value);					
					manager.addItem(item);
					finish();

				}
			}
		});
	}

	/**
	 * Marks each empty field with an error and clears the error on filled ones, so old marks
	 * disappear on retry; a graduation that is no number is marked too. Text of only spaces counts
	 * as filled.
	 */
	public boolean validarIngreso() {

		if (edt_descripcion.getText().toString().equals("")) {
			edt_descripcion.setError(getString(R.string.campo_requerido));
		} else {
			edt_descripcion.setError(null);
		}

		// A non-number graduation returns false here, before the summary check below, so that case
		// gets no toast.
		if (edt_graduacion.getText().toString().equals("")) {
			edt_graduacion.setError(getString(R.string.campo_requerido));
		} else {
			edt_graduacion.setError(null);
			// Such as "abc": marked with the example, and nothing is saved.
			try {Double.parseDouble(edt_graduacion.getText().toString().replace(',', '.'));}
			catch (Exception e) {edt_graduacion.setError(getString(R.string.ejemplo_39_5)); return false;}
		}

		boolean isOk = true;
		// Both fields already carry their marks; this adds one toast when either is empty, such as
		// a blank name with "40".
		if (edt_descripcion.getText().toString().equals("")
				|| edt_graduacion.getText().toString().equals("")) {

			Util.getToast(getString(R.string.por_favor_complete_los_campos_requeridos), -1, this).show();
			isOk = false;
		} else {
			isOk = true;
		}

		return isOk;
	}
	
	@Override
	public void onPause(){
		try{adView.pause();}catch(Exception e){}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		try {
			adView.destroy();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		try {
			// Any exception from the parent's onResume is swallowed, so the ad can still resume.
			super.onResume();
		} catch (Exception e) {}
		try {
			adView.resume();
		} catch (Exception e) {
		}
	}
	
	/**
	 * The background step does nothing. The ad setup runs in onPostExecute on the UI thread once
	 * that empty step returns.
	 */
	private class cargarPublicidad extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... urls) {
			return "";
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(String result) {

			adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			adView.setAdSize(AdSize.BANNER);

			// The banner goes into the adsHolder layout before an ad is requested, so a loaded ad
			// already has a place on screen.
			LinearLayout rl = (LinearLayout) findViewById(R.id.adsHolder);
			rl.addView(adView);

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}

}
