/*
 * Shows the stored PrendaDao records from the DatabaseManager singleton as a selectable list, with
 * row buttons to edit or delete each one, an add button that opens AbmPrenda, and a continue
 * button that opens MainActivity. onCreate sets up fonts, click sounds and button listeners, and
 * starts a banner ad only when Play services report success and an active network exists. onResume
 * re-creates the manager if it is null and reloads the list, so edits made in AbmPrenda show up on
 * return. update_lista switches between a GridAdapter over the records and a disabled
 * StringAdapter that holds one placeholder message.
 */
package zenralin.previagame;

import zenralin.clases.Constantes;
import zenralin.clases.Util;
import zenralin.dao.ItemDao;
import zenralin.dao.PersonaDao;
import zenralin.dao.PrendaDao;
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
import android.view.LayoutInflater;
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

public class SeleccionPrendas extends ListaActividad{

    private ListView lv_lista;
    private AdView adView;

    private GridAdapter adapter;
    /**
     * Static, so it is shared by every instance of this activity; it stays null if
     * DatabaseManager.getInstance returns null and checkDatabaseManager fails.
     */
    private static DatabaseManager manager;
    private Button btn_back;
    private Button btn_continue;
    private Button btn_add;
    /**
     * Static and the same list object handed to the current GridAdapter, so the delete dialog can
     * map a row position to a record id.
     */
    private static List<PrendaDao> lista_movimiento;
    /**
     * Mirrors the tapped row position; -1 means nothing is selected.
     */
    private static int itemSeleccionado = 0;

    StringAdapter StringAdapterBE;
    /**
     * A single-element array holding the "no items" message, wrapped by Arrays.asList for the
     * placeholder adapter.
     */
    String arrSinDef[];
    private MediaPlayer mPlayer;
    private MediaPlayer mPlayerOn;
    
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_abm_prenda);
        
        TextView tituloItem = (TextView) findViewById(R.id.tituloPrenda);
        tituloItem.setTypeface(Actividad.typeface_Subway_black);
        
		ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = conMgr.getActiveNetworkInfo();
		// Only checks that an active network entry exists, not that it is connected.
		boolean conectado = (ni == null) ? false : true;
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());	
		// adView is created only on this path; otherwise it stays null and the try blocks around
		// adView in onResume, onPause and onDestroy swallow the resulting exception.
		if (status == ConnectionResult.SUCCESS&&conectado)
		{
			adView = new AdView(this);
            new cargarPublicidad().execute("");
		}
        
        // Database initialize
        manager = DatabaseManager.getInstance();

        // Set section title
        setTitle("");

        // Get Views
        lv_lista = getListView();
        btn_add = (Button) findViewById(R.id.listamain_add_prenda);
        btn_add.setTypeface(Actividad.typeface_roboto_bold);
        btn_back = (Button) findViewById(R.id.listamain_back);
        btn_back.setTypeface(Actividad.typeface_roboto_regular);
        btn_continue = (Button) findViewById(R.id.listamain_continue);
        btn_continue.setTypeface(Actividad.typeface_roboto_regular);
        
        arrSinDef = new String[] {this.getString(R.string.no_hay_prendas_agregadas_)};
        
        // Created once per activity, reused by the button listeners and released in onDestroy.
        // MediaPlayer.create returns null on failure, so each start() sits inside a try block.
        mPlayer = MediaPlayer.create(this, R.raw.gup);
        mPlayerOn = MediaPlayer.create(this, R.raw.tick);
        
        btn_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				try {
					mPlayer.start();
				}
				catch (Exception e)
				{}
				SeleccionPrendas.this.finish();
			}
		});
        
        btn_continue.setOnClickListener(new View.OnClickListener() {
			public void onClick (View view) {
				try {
					mPlayer.start();
				}
				catch (Exception e)
				{}
				// Both lists are read fresh from the database on every press, so records added in
				// other screens are counted.
				List<PersonaDao> listaP = manager.getAllPersona();
                List<ItemDao> listaI = manager.getAllItem();
                if(listaP==null || listaP.size() == 0) {
                    Util.getToast(getString(R.string.create_los_participantes_o_ingresa_a_la_opci_n_r_pida_), -1, SeleccionPrendas.this).show();
                }
                // Navigation depends only on this check; the participant check above shows its
                // toast but does not block the start of MainActivity.
                if(listaI==null || listaI.size() == 0) {
                    Util.getToast(getString(R.string.add_some_drink_to_the_list_please), -1, SeleccionPrendas.this).show();
                }else{
                    startActivity(new Intent(SeleccionPrendas.this, MainActivity.class));
                }

			}
		});

        btn_add.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Opens AbmPrenda with no extras, unlike the row edit button, which passes
				// EDITMODE and the record id.
				startActivity(new Intent(SeleccionPrendas.this, AbmPrenda.class));
				try {
					mPlayerOn.start();
				}
				catch (Exception e)
				{}
			}
		});

        lv_lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggle example: tapping row 2 selects index 2, and tapping row 2 again stores
				// -1, which getView treats as no highlight.
				if(SeleccionPrendas.this.adapter.getSelectedIndex() == position){
					//por si vuevo a hacer clic guardo un item fuera de rango
					view.setSelected(false);
					itemSeleccionado = -1;
					SeleccionPrendas.this.adapter.setSelectedIndex(itemSeleccionado);
					SeleccionPrendas.this.adapter.notifyDataSetChanged();
				}else{	
					view.setSelected(true);
					SeleccionPrendas.this.adapter.setSelectedIndex(position);
					itemSeleccionado = position;
				}
			}
		});
        
        // Set Data using adapter
        update_lista();
    }
    
    @Override
    protected void onResume() {
        // If the items changed, update listview
        super.onResume();
        checkDatabaseManager();
        // Also runs right after onCreate, so on first launch the list is built twice; later it
        // reloads records changed by AbmPrenda or deleted in the dialog.
        update_lista();
        try {
			adView.resume();
        }
        catch (Exception e)
        {}
    }

    /**
     * Builds a new adapter on each call, so the adapter's selectedIndex restarts at -1 while the
     * static itemSeleccionado keeps its previous value.
     */
    private void update_lista(){
        if (manager!=null){
            lista_movimiento = manager.getAllPrenda();
            // A null or empty result falls through to the placeholder branch.
            if (lista_movimiento!=null&&lista_movimiento.size()>0){
                adapter = new GridAdapter(this,R.layout.adapter_listview_item,R.id.textViewAdapterListview_texto1, lista_movimiento);
                setListAdapter(adapter);
                adapter.notifyDataSetChanged();
                lv_lista.setEnabled(true);
            }
            else {
                StringAdapterBE = new StringAdapter(this, android.R.layout.simple_list_item_1, Arrays.asList(arrSinDef));
                setListAdapter(StringAdapterBE);
                // Disabling the ListView keeps the placeholder row from firing the item click
                // listener, which reads the GridAdapter.
                lv_lista.setEnabled(false);
            }
        }

        // Runs even when manager is null and no adapter was set in this call.
        lv_lista.postInvalidate();

    }

    //-- Database ----------------------------------------------------------------------------
    private void checkDatabaseManager() {
        try {
            // Initializes the database only when no manager is held yet; any exception is printed
            // and manager may remain null, in which case update_lista skips loading.
            if(manager == null) {
                DatabaseManager.init(getApplicationContext());
                manager = DatabaseManager.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

	@Override
	public void onPause() {
        try {
			adView.pause();
        }
        catch (Exception e)
        {}
		super.onPause();
	}

	@Override
	public void onDestroy() {
        try {
			adView.destroy();
        }
        catch (Exception e)
        {}
        try { mPlayer.release(); } catch (Exception e) {}
        try { mPlayerOn.release(); } catch (Exception e) {}
		super.onDestroy();
	}
    
    /**
     * Relies on ArrayAdapter to inflate and recycle rows from the layout and text view ids given
     * to the constructor, then styles each row and wires its edit and delete buttons;
     * selectedIndex starts at -1, meaning no row is highlighted.
     */
    private class GridAdapter extends ArrayAdapter<PrendaDao>{
    	private Context context;
    	private List<PrendaDao> lista;
    	private int selectedIndex;

    	public GridAdapter(Context context, int resource,int textViewResourceId, List<PrendaDao> lista) {
			super(context, resource, textViewResourceId,lista);
			this.context=context;
			this.lista=lista;
			selectedIndex = -1;
        }   
    	
    	@Override
    	public boolean isEnabled(int position) {
    		// Every row stays clickable regardless of its content.
    		return true;
    	}
    	
    	@Override
    	public View getView(final int position, View convertView, ViewGroup parent) {
    		final View v = super.getView(position, convertView, parent);
    		
    		TextView texto = (TextView) v.findViewById(R.id.textViewAdapterListview_texto1);
        	ImageView imb_edit = (ImageView)v.findViewById(R.id.ImageButtonAdapter_edit);
        	ImageButton imv_delete = (ImageButton)v.findViewById(R.id.ImageButtonAdapter_delete);
        	        	
        	texto.setVisibility(View.VISIBLE);
        	texto.setTypeface(Actividad.typeface_Subway_black);
        	texto.setTextSize(20);
        	
        	// The selected row gets the dark background; every other row, including recycled
        	// views, is reset to light blue so no stale highlight remains.
        	if(selectedIndex!=-1 && position==selectedIndex)
	        {
        		v.setBackgroundColor(context.getResources().getColor(R.color.blacklight_tansparent));
	        }
	        else
	        {
                v.setBackgroundColor(context.getResources().getColor(R.color.light_blue_transparent));
	        }
        	
        	texto.setText("");
        	texto.setText(lista.get(position).getDescripcion());
        	
    		// Listeners are attached again on each bind so they capture the current final position
    		// of a recycled row.
    		imb_edit.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    					Intent intent = new Intent(context, AbmPrenda.class);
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
    		    		dg.setMessage(context.getResources().getString(R.string._seguro_que_desea_eliminar_la_prenda_));
    		    		dg.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
    		    			
    		    			@Override
    		    			public void onClick(DialogInterface dialog, int which) {
    		    			}
    		    		});
    		    		dg.setPositiveButton(R.string.aceptar,new DialogInterface.OnClickListener() {
    		    			
    		    			public void onClick(DialogInterface dialog, int whichButton) {
    		   	    			 // Resolves the id through the static lista_movimiento, which is
    		   	    			 // the list this adapter was built from, then rebuilds the adapter
    		   	    			 // from a fresh query.
    		   	    			 manager.deletePrendaPorID (lista_movimiento.get(position).getId());
    		   	    			 update_lista();
    		    			}
    		    		});
    		    		dg.show();
    			}
    		});
    		
        	return v;
    	}
    	
 	    /**
 	     * notifyDataSetChanged makes getView run again, recoloring the old and new selected rows.
 	     */
 	    public void setSelectedIndex(int ind)
	    {
	        selectedIndex = ind;
	        notifyDataSetChanged(); //you  can just fire the DataSetChanged. No need to run change selection.
	    }

	    public int getSelectedIndex()
	    {
	        return selectedIndex;
	    }  
    }
    
    /**
     * getView keeps ArrayAdapter's default rendering; getDropDownView inflates simple_spinner_item
     * and writes black text into its title view, which only matters if this adapter backs a
     * dropdown.
     */
    public class StringAdapter extends ArrayAdapter<String>{
    	   private Activity context;
    	   List<String> data = null;
    	 
    	   public StringAdapter(Activity context,int resource, List<String> list) {
    		   super(context,resource,list);
    		   
    		   this.context = context;
    		   this.data = list;
    	   }
    	   
    	   @Override
    	   public View getView(int position, View convertView, ViewGroup parent) {
    		   
    	      return super.getView(position, convertView, parent);

    	   }
    	   
    	   @Override
    	   public View getDropDownView(int position, View convertView,ViewGroup parent) {
    	      View row = convertView;
    	 
    	      if (row == null) {
    	         LayoutInflater inflater = context.getLayoutInflater();
    	 
    	         row = inflater.inflate(R.layout.simple_spinner_item, parent,false);
    	      }
    	 
    	      String item = data.get(position);
    	      // A null entry leaves the row's existing text as it is.
    	      if (item!= null) {
                 TextView textviewItem = (TextView)row.findViewById(R.id.title);

                 textviewItem.setTextColor(Color.BLACK);
                 textviewItem.setText(item);
    	      }
    	      return row;
    	   }
     }
    
	/**
	 * doInBackground does no work; onPostExecute runs on the UI thread, where it configures the
	 * adView created in onCreate, adds it to adsHolder and requests an ad.
	 */
	private class cargarPublicidad extends AsyncTask<String, Integer, String> {
	    protected String doInBackground(String... Url) {
	        return "";
	    }
	    protected void onProgressUpdate(Integer... progress) {
	    }
	    protected void onPostExecute(String result) {
				 adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				 adView.setAdSize(AdSize.BANNER);
				 
				 // Lookup the LinearLayout that holds the ads
				 LinearLayout rl = (LinearLayout) findViewById(R.id.adsHolder);
				 rl.addView(adView);
				 AdRequest adRequest = new AdRequest.Builder().build();
				  // Initiate a generic request to load it with an ad
				  adView.loadAd(adRequest);
	    }
	}   

}
