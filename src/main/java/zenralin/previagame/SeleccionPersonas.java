/*
 * Lists stored people with a gender icon and lets a tap select or deselect a row, with edit and
 * delete on each row. The buttons add a person through AbmPersona or continue to SeleccionItems.
 * The list is built from DatabaseManager.getAllPersona() in onCreate and again on every onResume,
 * falling back to a disabled one-row placeholder when nothing is stored. Leaving by the back
 * button or the Back key shows a confirmation dialog whenever Actividad.listaCalculos holds
 * entries; otherwise the screen just finishes. manager, lista_movimiento and itemSeleccionado are
 * static, so every instance of this activity shares them.
 */
package zenralin.previagame;

import zenralin.clases.Constantes;
import zenralin.dao.PersonaDao;
import zenralin.persistence.DatabaseManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Arrays;
import java.util.List;

public class SeleccionPersonas extends ListaActividad {	

	/**
	 * Static, so once any instance has set it, checkDatabaseManager skips the init.
	 */
	private static DatabaseManager manager ;
	/**
	 * Static list that the delete dialog also reads by row position.
	 */
	private static List<PersonaDao> lista_movimiento;

	/**
	 * Static copy of the selection: -1 after a deselect, else the tapped row.
	 */
	private static int itemSeleccionado=0;
	StringAdapter StringAdapterBE;
	String[] arrSinDef;
	private GridAdapter adapter;

	private AdView adView;
	private ListView lv_lista;
	private Button btn_add;
	private Button btn_back;
	private Button btn_continue;
	private MediaPlayer mPlayer;
	private MediaPlayer mPlayerOn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_abm_people);		

		TextView tituloItem=(TextView) findViewById(R.id.tituloPeople);
		tituloItem.setTypeface(Actividad.typeface_Subway_black);

		ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connectivityManager.getActiveNetworkInfo();	
		boolean hayConexion=false;
		if (ni!= null) hayConexion=true;
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()); 
		// The banner is set up only with an active network and Play Services at SUCCESS; otherwise
		// adView stays null and the later calls on it end in their empty catch blocks.
		if (status == ConnectionResult.SUCCESS && hayConexion==true){
			adView = new AdView(this);
			new cargarPublicidad().execute("");
		}

		mPlayer= MediaPlayer.create(this, R.raw.gup);
		mPlayerOn= MediaPlayer.create(this, R.raw.tick);

		manager = DatabaseManager.getInstance();
		setTitle(""); 
		lv_lista = getListView();
		btn_add=(Button) findViewById(R.id.listamain_add_person);	
		btn_add.setTypeface(Actividad.typeface_roboto_regular);
		btn_back=(Button) findViewById(R.id.listamain_back);
		btn_back.setTypeface(Actividad.typeface_roboto_regular);
		btn_continue=(Button) findViewById(R.id.listamain_continue);
		btn_continue.setTypeface(Actividad.typeface_roboto_regular);
		arrSinDef=new String[]{getString(R.string.no_hay_personas_agregadas_)}; 

		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With entries in Actividad.listaCalculos the exit goes through
				// dialogSalirPantalla, and with an empty list the screen finishes at once. The
				// sound plays in both cases, even while the dialog is still open.
				if (Actividad.listaCalculos.size()>0) dialogSalirPantalla(R.string.si_sale_de_esta_pantalla_se_perder_n_los_resultados_del_juego_seguro_que_desea_salir_, MenuPrincipal.class);		
				else finish();
				try {mPlayer.start();} catch (Exception e) {}
			}
		});

		btn_continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {mPlayer.start();} catch (Exception e) {}	
				startActivity(new Intent(SeleccionPersonas.this, SeleccionItems.class));					
			}
		});

		btn_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {mPlayerOn.start();} catch (Exception e) {}
				startActivity(new Intent(SeleccionPersonas.this, AbmPersona.class));
			}
		});

		lv_lista.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same toggle as a radio choice that can be undone. Example: with row 1 selected,
				// tapping row 1 gives -1 and tapping row 5 gives 5. setSelectedIndex triggers the
				// repaint.
				if (adapter.getSelectedIndex()==position) {
					view.setSelected(false);
					itemSeleccionado=-1;
					adapter.setSelectedIndex(itemSeleccionado);
					adapter.notifyDataSetChanged();
				} else {
					view.setSelected(true);
					adapter.setSelectedIndex(position);	
					itemSeleccionado=position;
				}
			}
		});

		// update_lista calls manager with no null check, so this first fill relies on
		// getInstance() above returning one; onResume rebuilds the list again after
		// checkDatabaseManager.
		update_lista();
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkDatabaseManager();
		update_lista();
		try { adView.resume();	}	catch (Exception e) {}
	}

	/**
	 * Initialises the singleton only while the static manager is null; failures are printed and
	 * leave it null.
	 */
	private void checkDatabaseManager(){
		try {
			if(manager == null){
				DatabaseManager.init(getApplicationContext());
				manager = DatabaseManager.getInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A non-empty getAllPersona() result gets a new GridAdapter, which resets the selection to -1.
	 * A null or empty result shows the placeholder and disables the list.
	 */
	private void update_lista(){
		lista_movimiento= manager.getAllPersona();
		if (lista_movimiento!=null && lista_movimiento.size()>0) {
			adapter = new GridAdapter(this,R.layout.adapter_listview_item,R.id.textViewAdapterListview_texto1, lista_movimiento);
			setListAdapter(adapter);
			lv_lista.setEnabled(true);
			adapter.notifyDataSetChanged();
		} else {
			StringAdapterBE= new StringAdapter(this, android.R.layout.simple_list_item_1,Arrays.asList(arrSinDef));
			setListAdapter(StringAdapterBE);
			lv_lista.setEnabled(false);
		}
		lv_lista.postInvalidate(); 
	}

	/**
	 * Back is consumed here and follows the same rule as btn_back; other keys, such as volume,
	 * keep their default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if (Actividad.listaCalculos.size()>0) dialogSalirPantalla(R.string.si_sale_de_esta_pantalla_se_perder_n_los_resultados_del_juego_seguro_que_desea_salir_, MenuPrincipal.class);			
			else finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Yes finishes this activity. No has no listener and only dismisses the dialog, so the screen
	 * stays open.
	 */
	public void dialogSalirPantalla(int StringResource_mensaje, Class<?> actividad_destino){
		AlertDialog dialog = new AlertDialog.Builder(SeleccionPersonas.this)
		.setIcon(getResources().getDrawable(R.drawable.ic_launcher))  
		.setMessage( getString(StringResource_mensaje) )
		.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		})
		.setNegativeButton(getString(R.string.no), null)
		.create();
		dialog.show();
	}

	@Override
	public void onPause() {
		// adView is null when no ad was set up; the catch covers that case.
		try {	adView.pause(); } catch (Exception e) {}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Each release has its own guard, so one failure does not stop the others or
		// super.onDestroy().
		try { adView.destroy(); } catch (Exception e) {}
		try { mPlayer.release(); } catch (Exception e) {}
		try { mPlayerOn.release(); } catch (Exception e) {}
		super.onDestroy();
	}

	// maneja la lista de personas a mostrar
	private class GridAdapter extends ArrayAdapter<PersonaDao>  {

		private Context context;
		private List<PersonaDao> lista;
		/**
		 * Row drawn with the darker background; -1 means none.
		 */
		private int selectedIndex;

		public GridAdapter(Context context, int resource,int textViewResourceId,  List<PersonaDao> lista) {
			super(context, resource,textViewResourceId, lista);
			this.context=context;
			this.lista=lista;
			selectedIndex = -1;
		}


		@Override
		public boolean isEnabled(int position){
			return true;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// super.getView inflates or reuses the row and writes toString() into texto1, which is
			// replaced with the name below.
			View v = super.getView(position, convertView, parent);

			TextView t0 = (TextView) v.findViewById(R.id.textViewAdapterListview_texto1);
			ImageView imgSexo=(ImageView)v.findViewById(R.id.imageViewImgSexo);

			ImageView imb_edit = (ImageView)v.findViewById(R.id.ImageButtonAdapter_edit);
			ImageButton imv_delete = (ImageButton)v.findViewById(R.id.ImageButtonAdapter_delete);

			t0.setTypeface(Actividad.typeface_Subway_black);
			imgSexo.setVisibility(View.VISIBLE);

			// Example: selectedIndex 0 paints the first row dark and the rest light blue.
			if (selectedIndex != -1 && position == selectedIndex) {
				v.setBackgroundColor(context.getResources().getColor(R.color.blacklight_tansparent));
			} else {
				v.setBackgroundColor(context.getResources().getColor(R.color.light_blue_transparent));
			}

			// Recycled rows keep their old text, so it is cleared before the name is set.
			t0.setText("");
			t0.setText(lista.get(position).getNombre());
			// Only an exact "F" shows the female icon; any other value, including "f", shows the
			// male one.
			if (lista.get(position).getSexo().equals("F")) {
				imgSexo.setImageResource(R.drawable.female);}
			else {
				imgSexo.setImageResource(R.drawable.male);}

			// Bound again on each getView because rows are recycled; the final position ties each
			// click to its own row.
			imb_edit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {					
					Intent intent = new Intent(context, AbmPersona.class); 
					intent.putExtra("MODE", Constantes.EDITMODE); 
					intent.putExtra(Constantes.EXTRAKEY_ID, lista.get(position).getId());
					context.startActivity(intent);	
				}
			});

			imv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder dg = new AlertDialog.Builder(context);
					dg.setTitle(R.string.confirmaci_n);				

					final String mensajeConfirmacion= context.getResources().getString(R.string._seguro_que_desea_eliminar_sta_persona_);
					dg.setMessage(mensajeConfirmacion);
					dg.setNegativeButton(R.string.cancelar,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// cancelo.
						}
					});
					dg.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Deletes by the id at this row in lista_movimiento, then rebuilds the
							// adapter from the database.
							manager.deletePersonaPorID(lista_movimiento.get(position).getId());
							update_lista();
						}
					});
					dg.show();				
				}
			});
			return v;
		}

		/**
		 * Stores the selection and repaints the visible rows through notifyDataSetChanged.
		 */
		public void setSelectedIndex(int ind) {
			selectedIndex = ind;
			notifyDataSetChanged();
		}

		public int getSelectedIndex(){
			return selectedIndex;
		}
	}

	// maneja la lista de items a mostrar en la lista de items del tipo String.
	public class StringAdapter extends ArrayAdapter<String> {

		/**
		 * Placeholder adapter: getView keeps ArrayAdapter's default row, while getDropDownView
		 * inflates simple_spinner_item and writes the text in black.
		 */
		private Activity context;
		List<String> data = null;

		public StringAdapter(Activity context, int resource, List<String> list) {
			super(context, resource, list);
			this.context=context;
			data=list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return (super.getView(position, convertView, parent)); 
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// Only a null convertView is inflated; a recycled row is reused.
			if (row == null){			    
				row = context.getLayoutInflater().inflate(R.layout.simple_spinner_item, parent, false);			    
			}
			String item = data.get(position);			
			if (item!= null) {
				TextView textviewItem = (TextView) row.findViewById(R.id.title);
				textviewItem.setTextColor(Color.BLACK);				
				textviewItem.setText(item);    
			}
			return row;
		}
	}

	/**
	 * Does no background work and only moves ad setup to onPostExecute on the UI thread.
	 */
	private class cargarPublicidad extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... args) {
			return "";
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {}

		@Override
		protected void onPostExecute(String pics) {
			adView.setAdUnitId("YOUR_AD_UNIT_ID");
			adView.setAdSize(AdSize.BANNER);
			LinearLayout rl = (LinearLayout) findViewById(R.id.adsHolder);
			// Adding the banner to adsHolder before loadAd gives the loaded ad a place in the
			// layout.
			rl.addView(adView);
			AdRequest adRequest = new AdRequest.Builder()
			.build();
			adView.loadAd(adRequest);
		}
	}
}
