/*
 * Shows the stored drinks in a list where a tap selects or deselects one row, and each row offers
 * edit and delete. The buttons go back, open AbmItem to add a drink, or continue to
 * SeleccionPrendas. onResume rebuilds the list from DatabaseManager.getAllItem() each time the
 * screen returns, so changes made in AbmItem appear on return. With no rows or no manager, a
 * one-row StringAdapter with a placeholder message replaces the grid and the list is disabled.
 * GridAdapter shares lista_movimiento and manager with the activity, and its delete dialog calls
 * update_lista() to rebuild the list.
 */
package zenralin.previagame;

import zenralin.clases.Constantes;
import zenralin.dao.ItemDao;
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

public class SeleccionItems extends ListaActividad {

	/**
	 * Recreated by update_lista() on every resume, so its selection starts again at -1 each time.
	 */
	private GridAdapter adapter;
	/**
	 * Shown instead of adapter when there is nothing to list.
	 */
	StringAdapter StringAdapterBE;
	private DatabaseManager manager;
	/**
	 * Same list object handed to the GridAdapter; the delete dialog reads ids from it by row
	 * position.
	 */
	private List<ItemDao> lista_movimiento;

	/**
	 * Single placeholder row for StringAdapterBE, filled in onCreate from string resources.
	 */
	String[] arrSinDef;

	private Button btn_back;
	private Button btn_continue;
	private Button btn_add;
	private ListView lv_lista;
	/**
	 * Mirrors the adapter's selection: -1 after a deselect, otherwise the tapped row.
	 */
	private int itemSeleccionado=0;
	private AdView adView;
	/**
	 * mPlayer plays on back and continue, mPlayerOn on add; both are released in onDestroy.
	 */
	private MediaPlayer mPlayer;
	private MediaPlayer mPlayerOn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_abm_item);

		manager = DatabaseManager.getInstance();
		setTitle(""); 
		lv_lista = getListView();

		TextView tituloItem=(TextView) findViewById(R.id.tituloItem);
		tituloItem.setTypeface(Actividad.typeface_Subway_black);

		// A banner is set up only if an active network exists and Play Services report SUCCESS;
		// otherwise adView stays null, and the adView calls in onResume, onPause and onDestroy end
		// in their empty catch blocks.
		ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connectivityManager.getActiveNetworkInfo();	
		boolean hayConexion=false;
		if (ni!= null) hayConexion=true;
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()); 
		if (status == ConnectionResult.SUCCESS && hayConexion==true){
			adView = new AdView(this);
			new cargarPublicidad().execute("");
		}

		mPlayer= MediaPlayer.create(this, R.raw.gup);
		mPlayerOn= MediaPlayer.create(this, R.raw.tick);

		arrSinDef=new String[]{getString(R.string.no_hay_bebidas_cargadas_)};

		btn_add=(Button) findViewById(R.id.listamain_add_item);	
		btn_add.setTypeface(Actividad.typeface_roboto_regular);
		btn_back=(Button) findViewById(R.id.listamain_back_item);
		btn_back.setTypeface(Actividad.typeface_roboto_regular);
		btn_continue=(Button) findViewById(R.id.listamain_continue_item);
		btn_continue.setTypeface(Actividad.typeface_roboto_regular);

		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				// Sound errors are swallowed so a failing player never stops navigation.
				try {mPlayer.start();} catch (Exception e) {}
			}
		});

		btn_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {mPlayerOn.start();} catch (Exception e) {}
				startActivity(new Intent(SeleccionItems.this, AbmItem.class));
			}
		});

		btn_continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {mPlayer.start();} catch (Exception e) {}	
				startActivity(new Intent(SeleccionItems.this, SeleccionPrendas.class));					
			}
		});

		lv_lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the selected row clears the selection, and tapping any other row moves
				// it there. Example: with row 2 selected, tapping row 2 gives -1 and tapping row 4
				// gives 4. setSelectedIndex already notifies, so the background repaint follows.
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


	}

	@Override
	protected void onResume() {
		super.onResume();
		// The manager gets its init attempt before update_lista() reads it; building the list here
		// covers the first display and every return from AbmItem.
		checkDatabaseManager();
		update_lista();
		try { adView.resume();	}	catch (Exception e) {}
	}

	/**
	 * Initialises the DatabaseManager singleton only when this activity holds none; a failure is
	 * printed and leaves manager null, which update_lista answers with the placeholder.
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
	 * Chooses the adapter: a GridAdapter over a fresh getAllItem() result with at least one row,
	 * otherwise the placeholder with the list disabled so its message row can't be tapped. A new
	 * adapter is built on each call, which drops any selection.
	 */
	private void update_lista(){
		if (manager!=null) {
			lista_movimiento = manager.getAllItem();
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
		} else {
			StringAdapterBE= new StringAdapter(this, android.R.layout.simple_list_item_1,Arrays.asList(arrSinDef)); 
			setListAdapter(StringAdapterBE);
			lv_lista.setEnabled(false);			
		}
		// Requests a redraw so the swapped adapter is shown.
		lv_lista.postInvalidate(); 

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

	// maneja la lista de bebidas a mostrar
	private class GridAdapter extends ArrayAdapter<ItemDao>  {
		private Context context;
		private List<ItemDao> lista;
		/**
		 * Row drawn with the darker background; -1 means none, as set in the constructor.
		 */
		private int selectedIndex;

		public GridAdapter(Context context, int resource,int textViewResourceId,  List<ItemDao> lista) {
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
			// super.getView inflates or reuses the row layout and puts the item's toString() into
			// texto1; the setText calls below overwrite it with the name.
			View v = super.getView(position, convertView, parent);

			TextView t0 = (TextView) v.findViewById(R.id.textViewAdapterListview_texto1);
			TextView t1 = (TextView) v.findViewById(R.id.textViewAdapterListview_texto2);
			t0.setTypeface(Actividad.typeface_Subway_black);
			t1.setTypeface(Actividad.typeface_Subway_black);
			t1.setVisibility(View.VISIBLE);

			ImageView imb_edit = (ImageView)v.findViewById(R.id.ImageButtonAdapter_edit);
			ImageButton imv_delete = (ImageButton)v.findViewById(R.id.ImageButtonAdapter_delete);

			// Clearing first matters because recycled rows still hold the previous row's texts.
			t0.setText("");
			t1.setText("");
			// Example: selectedIndex 3 paints row 3 dark and every other row light blue; with -1
			// no row matches.
			if (selectedIndex != -1 && position == selectedIndex) {
				v.setBackgroundColor(context.getResources().getColor(R.color.blacklight_tansparent));
			} else {
				v.setBackgroundColor(context.getResources().getColor(R.color.light_blue_transparent));
			}
			t0.setText(lista.get(position).getNombre());
			// A graduation of 40 shows as "40 %".
			t1.setText(lista.get(position).getGraduacion() + " %");

			// Listeners are bound again on each getView because row views are recycled; position
			// is final, so each click acts on the row it was bound for.
			imb_edit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {					
					Intent intent = new Intent(context, AbmItem.class); 
					intent.putExtra("MODE", Constantes.EDITMODE); 
					// Opens AbmItem in EDITMODE with the item's id under EXTRAKEY_ID.
					intent.putExtra(Constantes.EXTRAKEY_ID, lista.get(position).getId());
					context.startActivity(intent);	
				}
			});

			imv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder dg = new AlertDialog.Builder(context);
					dg.setTitle(R.string.confirmaci_n); 

					final String mensajeConfirmacion= context.getResources().getString(R.string._seguro_que_desea_eliminar_esta_bebida_);
					dg.setMessage(mensajeConfirmacion);
					dg.setNegativeButton(R.string.cancelar,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// cancelo
						}
					});
					dg.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Reads the id from lista_movimiento, the list this adapter holds.
							// Errors from the manager are printed, and the list is rebuilt in
							// either case, so the row disappears only if the delete took effect.
							if (lista_movimiento!=null && lista_movimiento.size()>0) {
								try {
									manager.deleteItemById(lista_movimiento.get(position).getId());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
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

	// maneja la lista de items a mostrar en la lista de items, en la cual informa que no hay datos para cargar.
	public class StringAdapter extends ArrayAdapter<String> {

		/**
		 * getView keeps ArrayAdapter's default row, while getDropDownView inflates
		 * simple_spinner_item and writes the text in black into its title view.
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
			// A recycled row is reused as it is; only a null convertView is inflated.
			if (row == null){			    
				row = context.getLayoutInflater().inflate(R.layout.simple_spinner_item, parent, false);			    
			}
			String item = data.get(position);			
			// A null entry leaves the row's previous text.
			if (item!= null) {
				TextView textviewItem = (TextView) row.findViewById(R.id.title);
				textviewItem.setTextColor(Color.BLACK);				
				textviewItem.setText(item);    
			}
			return row;
		}


	}

	/**
	 * Does no background work and only defers ad setup to onPostExecute, which runs on the UI
	 * thread where the banner can be added to the layout.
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
			// Attaching the AdView kept in the field lets onPause, onResume and onDestroy reach
			// the same banner.
			rl.addView(adView);
			AdRequest adRequest = new AdRequest.Builder()
			.build();
			adView.loadAd(adRequest);
		}
	}
}
