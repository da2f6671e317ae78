/*
 * A screen that adds or edits one person record: a name, a sex taken from a spinner, a color code
 * from 1 to 10 and an optional camera photo written as a JPEG to external storage. onCreate wires
 * the views and may start a banner ad. With the edit-mode extras it loads the record by id and
 * fills the form; with no extras it shows a photo dialog. The color picker goes through
 * dialogColores into setearColorAlBoton, and a capture goes through onActivityResult, which sets
 * pathFotoPorUsuario. Save validates the name and writes every field through
 * DatabaseManager.addOrUpdatePersona.
 */
package zenralin.previagame;

import zenralin.clases.Constantes;
import zenralin.clases.Util;
import zenralin.dao.PersonaDao;
import zenralin.persistence.DatabaseManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AbmPersona extends Actividad{
	/**
	 * Color code for the person being edited, where 0 means none chosen and 1 to 10 select a
	 * button background in setearColorAlBoton. Being static, it outlives this instance, so
	 * onCreate must reset or reload it.
	 */
	private static int seleccionColor = 0;
	private EditText edt_personaName;
	/**
	 * Read on save: 1 stores "F" and any other value stores "M". It is public and static, so a
	 * value from an earlier screen remains until something assigns it.
	 */
	public static int sexoSeleccionado = 0;
	private Spinner sp_sexo;
	private Button btn_save;
	private Button btn_cancel;
	private Button btn_color;
	private TextView tvImagen;
	/**
	 * Filled from the id extra in edit mode; -1 means the extra was absent, and the screen then
	 * finishes.
	 */
	private int idPersonDao = 0;
	/**
	 * Set only once the record has loaded, so a save updates that record instead of creating a new
	 * one.
	 */
	private boolean isEditMode = false;
	private DatabaseManager manager;
	/**
	 * Created only when Play services and a network are both available. Otherwise it stays null
	 * and the lifecycle methods below swallow the resulting exception.
	 */
	private AdView adView;
//foto
	private ImageButton btnImagen;
	
	/**
	 * The last camera thumbnail, recycled before the next capture replaces it.
	 */
	private Bitmap bitmap;
	private final int REQUEST_CAPTURE = 1;
	/**
	 * Timestamped file name of the last saved capture, of the form yyyy_MM_dd_HHmmss.jpg.
	 */
	private String picturFile = "";
	private String pathphoto = ""; //path de la imagen
	/**
	 * The photo path stored on save: empty in add mode until a capture is written, or the stored
	 * value in edit mode.
	 */
	private String pathFotoPorUsuario = ""; //path de la imagen
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.add_persona);
			
			edt_personaName = (EditText)findViewById(R.id.editTextNombre_form);
			sp_sexo = (Spinner)findViewById(R.id.spinnerSexo);
			btn_save = (Button)findViewById(R.id.buttonSend_form);
			btn_cancel = (Button)findViewById(R.id.buttonCancel_form);
			btn_color = (Button)findViewById(R.id.btnChangeColors);
			btnImagen = (ImageButton)findViewById(R.id.btnChangeImagen);
			tvImagen = (TextView)findViewById(R.id.textViewImagen_form);
			
			tvImagen.setTypeface(typeface_Subway_black);
			btn_save.setTypeface(typeface_roboto_bold);
			btn_cancel.setTypeface(typeface_roboto_bold);
			btn_color.setTypeface(typeface_roboto_bold);
			
			TextView tituloItem = (TextView)findViewById(R.id.textViewTitle_form_persona);
			tituloItem.setTypeface(typeface_Subway_black);
			
			TextView tituloNombre = (TextView)findViewById(R.id.textViewNombre_form_persona);
			tituloNombre.setTypeface(typeface_Subway_black);
			
			TextView tituloSexo = (TextView)findViewById(R.id.textViewSexo_form);
			tituloSexo.setTypeface(typeface_Subway_black);
			
			TextView tituloColor = (TextView)findViewById(R.id.textViewColor_form);
			tituloColor.setTypeface(typeface_Subway_black);
			
			// The same singleton serves both the edit-mode lookup and the save.
			manager = DatabaseManager.getInstance();
			addListenerOnSpinnerItemSelection();
			
			btnImagen.setOnClickListener(new View.OnClickListener() {	 
			public void onClick(View view){
				// The camera returns a small bitmap in the "data" extra, which onActivityResult
				// handles under REQUEST_CAPTURE.
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				startActivityForResult(intent, REQUEST_CAPTURE);
				}
			});
			
			boolean isConnected;
			ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

			// getActiveNetworkInfo returns null when no network is active; any non-null result
			// counts as connected here, with no further state check.
			NetworkInfo ni = connectivityManager.getActiveNetworkInfo();

			if(ni==null)
				isConnected=false;
			else
				isConnected=true;
			int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
			if(status == ConnectionResult.SUCCESS && isConnected == true){
				adView = new AdView(this);
				new cargarPublicidad().execute("");
			}
			
			// With no extras the screen is in add mode. Extras whose MODE is not EDITMODE leave
			// the form empty, skip the photo dialog and keep whatever color code is already in the
			// static field.
			if(getIntent().getExtras() != null){
			
				if(Constantes.EDITMODE.equals(getIntent().getExtras().getString("MODE"))){
					try{
						// getIntExtra yields -1 when the key is missing, which the check below
						// turns into finish().
						idPersonDao = getIntent().getIntExtra(Constantes.EXTRAKEY_ID,-1);						
					}catch(Exception e){}
					if(idPersonDao > -1){
						//modo edicion				
						PersonaDao p = manager.getPersonDaoById(idPersonDao);
						if(p != null){
							
							edt_personaName.setText(p.getNombre());
							
							// Spinner position 2 matches "M" and position 1 matches any other
							// stored value.
							if(p.getSexo().equals("M"))
								sp_sexo.setSelection(2);
							else
								sp_sexo.setSelection(1);
							
							
							seleccionColor = p.getColor();
							btn_color.setText(getResources().getString(R.string.cambiar_color));
							// Kept so that saving without a new capture keeps the stored photo
							// path.
							pathFotoPorUsuario = p.getPathFotoAntes();
							if(p.getPathFotoAntes() != null ){
								if(p.getPathFotoAntes() != ""){
									Bitmap myBitmap = BitmapFactory.decodeFile(p.getPathFotoAntes());
									if(myBitmap != null){
										Drawable drawableInt = new BitmapDrawable(getResources(), myBitmap);
										btnImagen.setImageDrawable(drawableInt);
									}
								}
							}
							
							 // These are the same three codes for which setearColorAlBoton
							 // switches the text to white.
							 if(seleccionColor == 3 || seleccionColor == 10 || seleccionColor == 5 )
								 btn_color.setTextColor(getResources().getColor(R.color.white));
									
							isEditMode = true;
						}else
							finish();
					}else
						finish();
				}
			}else{
				//modo alta
				seleccionColor = 0;
				// The static color was just reset to 0 so that a previous screen's choice does not
				// carry into a new person; add mode then shows the photo recommendation dialog.
				dialogSeleccionImagen();
			}
			
			btn_color.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialogColores(AbmPersona.this);
				}
			});

			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			btn_save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty name sets an error on the field and cancels the save, leaving the
					// screen open.
					if(validarIngreso()){
						PersonaDao people = new PersonaDao();
						if(isEditMode){
							// The record is reloaded by id. If that returns null, nothing is
							// written, but the screen still finishes.
							people = manager.getPersonDaoById(idPersonDao);
						}else{
							// In add mode the success toast is shown before the record is written.
							Util.getToast(getString(R.string.la_persona_fue_agregada_correctamente), -1, AbmPersona.this).show();
						}
						if(people != null){
							people.setNombre(edt_personaName.getText().toString());
							if( sexoSeleccionado == 1)
								people.setSexo("F");
							else
								people.setSexo("M");
							// The accumulated percentage is reset to 0 on every save, edits
							// included.
							people.setPorcentajeAcum(0);
							people.setColor(seleccionColor);
							// Holds the path set by a photo capture in this screen; otherwise the
							// stored one in edit mode, or the initial empty value in add mode.
							people.setPathFotoAntes(pathFotoPorUsuario);
							manager.addOrUpdatePersona(people);
						}
						finish();
					}
				}
			});
			// Applies the loaded or reset color to the button; code 0 matches no case, so the
			// default look stays.
			setearColorAlBoton(seleccionColor, btn_color);
		}
		
		@Override
		public void onPause(){
			try{			
				// adView is null when no ad was created, and the exception from that is ignored.
				adView.pause();
			}catch(Exception e){}
		    super.onPause();
		}
		@Override
		public void onDestroy(){
			try{
				adView.destroy();
			}catch(Exception e){}
			super.onDestroy();
		}
		
		
		 @Override
		    protected void onResume() {
		        super.onResume();
		        try{
		        	adView.resume();
				}catch(Exception e){}
		    }
			
		/**
		 * doInBackground returns an empty string at once, so all the work is in onPostExecute,
		 * which runs on the UI thread and may therefore touch views.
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
				// The ad unit id and size must both be set before loadAd is called on the view.
				adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				adView.setAdSize(AdSize.BANNER);
				
				// The banner is added to the adsHolder layout before a request is built and loaded
				// into it.
				LinearLayout rl = (LinearLayout) findViewById(R.id.adsHolder);
				rl.addView(adView);

				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
		}
		
		
		/**
		 * Builds a translucent, untitled dialog whose single button cancels it. Any exception from
		 * show() is printed and ignored, so the screen stays usable.
		 */
		public void dialogSeleccionImagen(){
			final Dialog cdialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			cdialog.setContentView(R.layout.dialog_recomendar_foto);
			cdialog.setCancelable(true);	
			
			TextView tv_text = (TextView)cdialog.findViewById(R.id.textviewFotoPost);
			TextView tv_text2 = (TextView)cdialog.findViewById(R.id.textviewFotoPost2);
			
			Button btn_salir = (Button)cdialog.findViewById(R.id.dialog_foto_cancel);
			btn_salir.setTypeface(typeface_roboto_bold);
			tv_text.setTypeface(typeface_roboto_regular);
			tv_text2.setTypeface(typeface_roboto_regular);

			btn_salir.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cdialog.cancel();
				}
			});


			
			try{
				cdialog.show();
			}catch (Exception e) {
				e.printStackTrace();
			}
	}
		
		
		
		/**
		 * Only an exactly empty name fails; for example, " " passes and returns true. On success
		 * the error is cleared so that an earlier error mark disappears.
		 */
		public boolean validarIngreso(){
			if(edt_personaName.getText().toString().equals("")) {
				edt_personaName.setError(getString(R.string.campo_requerido));
				return false;
			}
			else
				edt_personaName.setError(null);
	
			return true;
	}
	
		public void addListenerOnSpinnerItemSelection() {
			sp_sexo.setOnItemSelectedListener(new MyOnItemSelectedListener());
		}

		/**
		 * Sets the button background and the static code together, so the two stay in step. Codes
		 * 1 and 6 share the yellow background, codes 3, 5 and 10 also turn the text white, and
		 * values outside 1 to 10 change nothing.
		 */
		private void setearColorAlBoton(int color, Button btn_color){
			  switch (color) {
			  case 1: btn_color.setBackgroundResource(R.drawable.bton_amarillo); seleccionColor = 1; break;
			  case 2: btn_color.setBackgroundResource(R.drawable.bton_blanco); seleccionColor = 2; break;
			  case 3: btn_color.setBackgroundResource(R.drawable.bton_negro);btn_color.setTextColor(Color.WHITE); seleccionColor = 3; break;
			  case 4: btn_color.setBackgroundResource(R.drawable.bton_azul); seleccionColor = 4; break;
			  case 5: btn_color.setBackgroundResource(R.drawable.bton_rojo);btn_color.setTextColor(Color.WHITE); seleccionColor = 5; break;
			  case 6: btn_color.setBackgroundResource(R.drawable.bton_amarillo); seleccionColor = 6; break;
			  case 7: btn_color.setBackgroundResource(R.drawable.bton_verde); seleccionColor = 7; break;
			  case 8: btn_color.setBackgroundResource(R.drawable.bton_lila); seleccionColor = 8; break;
			  case 9: btn_color.setBackgroundResource(R.drawable.bton_rosa); seleccionColor = 9; break;
			  case 10: btn_color.setBackgroundResource(R.drawable.bton_marron); seleccionColor = 10; btn_color.setTextColor(Color.WHITE); break;
			  }
		}

		/**
		 * Shows a dialog of nine color buttons. Each sets its code (white 2, blue 4, yellow 1,
		 * green 7, black 3, lilac 8, pink 9, red 5, brown 10), restyles btn_color and closes the
		 * dialog; none of them sets code 6.
		 */
		public void dialogColores(Activity activity){
			final Dialog cdialog = new Dialog(activity);
			cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			cdialog.setContentView(R.layout.dialog_colores);
			cdialog.setCancelable(true);
	
			Button btn_cancelar = (Button)cdialog.findViewById(R.id.dialog_colores_cancelar);
	
			Button btn_blanco = (Button)cdialog.findViewById(R.id.buttonBlanco);
			btn_blanco.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					seleccionColor = 2;
					setearColorAlBoton(seleccionColor, btn_color);
					cdialog.cancel();
				}
			});
	
			Button btn_azul = (Button)cdialog.findViewById(R.id.buttonAzul);
			btn_azul.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					seleccionColor = 4;
					setearColorAlBoton(seleccionColor, btn_color);
					cdialog.cancel();
				}
			});
	
			Button btn_amarillo = (Button)cdialog.findViewById(R.id.buttonAmarillo);
			btn_amarillo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					seleccionColor = 1;
					setearColorAlBoton(seleccionColor, btn_color);
					cdialog.cancel();
				}
			});
	
			Button btn_verde = (Button)cdialog.findViewById(R.id.buttonVerde);
			btn_verde.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					seleccionColor = 7;
					setearColorAlBoton(seleccionColor, btn_color);
					cdialog.cancel();
				}
			});
	
			Button btn_negro = (Button)cdialog.findViewById(R.id.buttonNegro);
			btn_negro.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					seleccionColor = 3;
					setearColorAlBoton(seleccionColor, btn_color);
					cdialog.cancel();
				}
			});
	
			Button btn_lila = (Button)cdialog.findViewById(R.id.buttonLila);
			btn_lila.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					seleccionColor = 8;
					setearColorAlBoton(seleccionColor, btn_color);
					cdialog.cancel();
				}
			});
	
			Button btn_rosa = (Button)cdialog.findViewById(R.id.buttonRosa);
			btn_rosa.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					seleccionColor = 9;
					setearColorAlBoton(seleccionColor, btn_color);
					cdialog.cancel();
				}
			});
	
			Button btn_rojo = (Button)cdialog.findViewById(R.id.buttonRojo);
			btn_rojo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					seleccionColor = 5;
					setearColorAlBoton(seleccionColor, btn_color);
					cdialog.cancel();
				}
			});
	
			Button btn_marron = (Button)cdialog.findViewById(R.id.buttonMarron);
			btn_marron.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					seleccionColor = 10;
					setearColorAlBoton(seleccionColor, btn_color);
					cdialog.cancel();
				}
			});
	
			btn_cancelar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cdialog.cancel();
				}
			});
			cdialog.show();
		}

		
		@Override
		protected void onRestart(){
			super.onRestart();
			if(seleccionColor != 0)
				setearColorAlBoton(seleccionColor, btn_color);
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if(requestCode == REQUEST_CAPTURE){
				if(resultCode == RESULT_OK){
					// The previous thumbnail is recycled before the field is overwritten so that
					// its pixel memory is released.
					if(bitmap != null)
						bitmap.recycle();
					
					if(Util.checkExternalMedia()){
						// This directory is only checked or created. The file itself is written to
						// the Util.PATH_APPDIRs folder built below.
						File pictureFileDir = getDir();
						if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
							// no se pudo crear el directorio: no se hace nada
						}else{
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							
							// The bitmap comes from the capture result's "data" extra.
							bitmap = (Bitmap) data.getExtras().get("data");
							if(bitmap != null){
								// The image is encoded as JPEG at quality 95 into memory, and
								// these bytes are what gets written to disk.
								bitmap.compress(Bitmap.CompressFormat.JPEG, 95, bos);
								 Drawable drawable = new BitmapDrawable(getResources(), bitmap);
							        btnImagen.setImageDrawable(drawable);
						        
							    	try {
							    		byte[] foto = bos.toByteArray();
							    		
							            Date fecha = new Date();
							    		   // The name resolves to the second, so two captures
							    		   // within the same second map to the same file name.
							    		   SimpleDateFormat ft = new SimpleDateFormat ("yyyy_MM_dd_HHmmss");
							    		   String fechaCompleta = ft.format(fecha);
					    		            try {
					    					File imagesFolder = new File(Environment.getExternalStorageDirectory(), Util.PATH_APPDIRs);
					    					// mkdirs returns false when the folder already exists,
					    					// so a logged false does not mean failure.
					    					Log.d("MAKE DIR", imagesFolder.mkdirs() + "");
					    					imagesFolder.mkdirs();
					    		            } catch (Exception ex) {
					    		                Log.d("MAKE DIR", ex.getMessage().toString());
					    		                return;
					    		            }
					    			    	picturFile = fechaCompleta + ".jpg";
					    			    	pathphoto = picturFile;
					    			    	String strFile = Environment.getExternalStorageDirectory() +"/"+ Util.PATH_APPDIRs +"/"+ picturFile;
					    			    	File picture = new File(strFile);
					    			    	
					    			    	if (picture.exists()) {
					    			    		System.out.println("Se ha creado el siguiente Path: " + picture.getAbsolutePath());
					    					} else {
					    						picture.createNewFile();
					    					}
					    			    	// The path is recorded before the write. An
					    			    	// IOException then returns early, skipping the reload
					    			    	// below.
					    			    	pathFotoPorUsuario = picture.getAbsolutePath();
					    			    	// try-with-resources closes the stream even if the
					    			    	// write throws.
					    			    	try (FileOutputStream out = new FileOutputStream(picture)) {
					    			    		out.write(foto);
					    			    	}
							    		
										} catch (IOException e) {
											e.printStackTrace();
											return;
										}
							    	
							    	
							    	//cargo la imagen grande
						    		try{
						    			// Reloads the file just written and shows the decoded JPEG
						    			// on the button, then stores the path built from the
						    			// storage root and file name.
						    			if(!pathphoto.equals("")){
											String strFile = Environment.getExternalStorageDirectory() +"/"+ Util.PATH_APPDIRs +"/"+ pathphoto;
											File file = new File(strFile);
											System.out.println("productactivity  foto : " +strFile);
											if(file.exists()){
												Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
												if(myBitmap != null){
													Drawable drawableInt = new BitmapDrawable(getResources(), myBitmap);
													btnImagen.setImageDrawable(drawableInt);
												}
											}
											pathFotoPorUsuario = strFile;
										}
									}catch(Exception e){
										e.printStackTrace();
									}
							}
						}		
					}
				}
			}
		}
		/**
		 * Returns the CameraAPIDemo folder inside the public Pictures directory, or null if
		 * building it throws.
		 */
		private File getDir() {
			File file = null;
			try {
				File sdDir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				file = new File(sdDir, "CameraAPIDemo");
			} catch (Exception e) {

			}
			return file;

		}
	}
