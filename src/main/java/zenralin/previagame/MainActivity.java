/*
 * Runs the game screen: it loads items, people and garments from the DatabaseManager singleton and
 * adds a MotionRunner view showing whose turn it is and their accumulated percentage. It also
 * shows a banner ad when a network and Play Services are available. Tapping the runner starts it
 * unless a spin is already running. The public static flags QuestionAnswered and correctAnswer are
 * read in onResume. On a wrong answer it picks a random drink, records a Calculos entry and opens
 * a 20-second countdown dialog whose button adds 5 to that player's percentage. The static turn
 * index then moves to the next player, wrapping to 0.
 */
package zenralin.previagame;

import zenralin.clases.Calculos;
import zenralin.clases.Util;
import zenralin.dao.PersonaDao;
import zenralin.persistence.DatabaseManager;
import zenralin.rotation.MotionRunner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.List;

public class MainActivity extends Actividad{

	private int contador=1000;
	private long delay=1;
	private ImageView imgViewJugador;
    private TextView textoParticipante;
	private static DatabaseManager manager;
    private AdView adView;
	private ProgressBar progressBar;
	private MotionRunner mrunner;
	/**
	 * Set outside this method and consumed once in onResume; static, so they survive this activity
	 * being recreated.
	 */
	public static boolean correctAnswer=false;
	public static boolean QuestionAnswered=false; 
	/**
	 * Index into listaPersonas of the player whose turn it is; kept static so the turn carries
	 * across activity instances.
	 */
	public static int ultPosParticipante=0;
	public static Bitmap bitmapresultado;
	private ImageView imageViewrapido;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	  	//PUBLICIDAD		
		ConnectivityManager connectivityManager =  (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
		// Any active network counts as connected, whatever its state.
		boolean isConnected = (ni == null) ? false : true;    
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());

        // adView is only created here, so in every other case it stays null; the lifecycle calls
        // on it are wrapped in try blocks that absorb this.
        if(status ==ConnectionResult.SUCCESS && isConnected){
        	adView = new AdView(this);
        	new cargarPublicidad().execute("");
        }
		manager= DatabaseManager.getInstance();
        //INICIALIZAR LISTAS
		listaItems = manager.getAllItem();
		listaPersonas = manager.getAllPersona();
		listaPrendas = manager.getAllPrenda();
		Button btnResultados = (Button)findViewById(R.id.buttonVerResultados);
		textoParticipante = (TextView)findViewById(R.id.textViewParticipante);
		textoParticipante.setTypeface(typeface_Subway_black);
		progressBar = (ProgressBar)findViewById(R.id.progressBarAlcohol);
		
		imageViewrapido = (ImageView)findViewById(R.id.imageViewrapido);
		TextView textporc = (TextView)findViewById(R.id.progressBarAlcoholporcent);		
		//SELECCION RAPIDA
		if(isSeleccionRapida){
			btnResultados.setVisibility(View.GONE);
			textoParticipante.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);	
			imageViewrapido.setVisibility(View.VISIBLE);
			textporc.setVisibility(View.GONE);						
		}

		
		mrunner = new MotionRunner(getApplicationContext(),this,textoParticipante,imgViewJugador,progressBar,manager);
		btnResultados.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, Resultados.class));
			}
		});
		if(listaPersonas!=null){
			// The name is padded with one space on each side, and the player's stored accumulated
			// percentage is passed on to the runner.
			String nombre = listaPersonas.get(ultPosParticipante).getNombre();
			textoParticipante.setText(" "+nombre + " ");
			listaPersonas.get(ultPosParticipante).getSexo().equals("M");
			mrunner.startProgressDialog(listaPersonas.get(ultPosParticipante).getPorcentajeAcum());
		}
		mrunner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Add to layout
		try{
			RelativeLayout my_root_rl = (RelativeLayout)findViewById(R.id.ln_roulete);
			my_root_rl.addView(mrunner);
		}catch(Exception e)
		{
			LinearLayout my_root_ll = (LinearLayout)findViewById(R.id.ln_roulete);
			my_root_ll.addView(mrunner);		
		}
		mrunner.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Taps are ignored while isCorriendoRuleta is true, so a running spin is not
				// restarted.
				if(!isCorriendoRuleta){
					mrunner.startIt();
					Util.getToast(getResources().getString(R.string.good_luck_),-1,MainActivity.this)
					.show();
				}
			}
		});

	}

	    @Override
	    public void onPause() {
	    	super.onPause();
	    	// Both calls share one try, so an exception from stopLooper also skips adView.pause.
	    	try{
	    		mrunner.stopLooper();
	    		adView.pause();
	    	} catch (Exception e) {}
	    }
		@Override
		protected void onStop() {
			super.onStop();
		}    
		@Override
		protected void onStart() {
			super.onStart();
		}
		@Override
		protected void onResume() {
			super.onResume();
			if(QuestionAnswered){
				// The flag is cleared first so that later resumes without a new answer do nothing
				// here.
				QuestionAnswered=false;
				if (!correctAnswer){
					String bebida="";
					if(listaPersonas!=null){
						// With exactly one player, index 0 is used whatever ultPosParticipante
						// holds.
						if( listaPersonas.size()!=1)
							bebida = buscarInsertarBebida(listaPersonas.get(ultPosParticipante),false);
						else
							bebida = buscarInsertarBebida(listaPersonas.get(0),false);
					}
					dialogContador(MainActivity.this, getResources().getString(R.string.toma_trago)+" : "+bebida,"POSICION 1",manager);
				}
				
				// Turn advance, e.g. with 3 players an index of 2 wraps to 0 and an index of 1
				// becomes 2; a null list also resets to 0.
				if(listaPersonas!=null && ultPosParticipante!=(listaPersonas.size()-1))
					++ultPosParticipante;
				else
		    		ultPosParticipante=0;
				// No dialog follows a right answer, so the screen shows whose turn it now is here.
				if(correctAnswer && listaPersonas!=null)
					mrunner.startProgressDialog(manager.getPersonDaoById(listaPersonas.get(ultPosParticipante).getId()).getPorcentajeAcum());
			}
	    	try{
			    adView.resume();
			}
			catch (Exception e) {}
		}
	    /**
	     * Shows a full-screen translucent dialog with a countdown and the title text; its button
	     * adds 5 to the accumulated percentage of the player saved in turno, saves it, refreshes
	     * the runner and closes the dialog.
	     */
	    public void dialogContador(Activity actividad ,String title,String mensaje,DatabaseManager manager) {
			final Dialog cdialog=new Dialog(actividad,android.R.style.Theme_Translucent_NoTitleBar);		
			// onResume advances the turn right after this, so the drinker's index is kept here.
			final int turno=ultPosParticipante;
			cdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			cdialog.setContentView(R.layout.dialog_cronometro);
			cdialog.setCancelable(true);
			final TextView tv_text=(TextView) cdialog.findViewById(R.id.dialog_text_cronom);
			Button btn_ok=(Button) cdialog.findViewById(R.id.dialog_cronom_cancel);
			TextView tv_text_titulo=(TextView) cdialog.findViewById(R.id.dialog_cronometro_titulo);
			btn_ok.setTypeface(typeface_roboto_bold);
			tv_text.setTypeface(typeface_Subway_black);
			tv_text_titulo.setTypeface(typeface_Subway_black);
			tv_text_titulo.setText(title);
			// Counts down 20,000 ms with one tick per second; integer division truncates, so
			// 19,999 ms left shows as 19.
			CountDownTimer contador = new CountDownTimer(20000, 1000) {
			    public void onTick(long millisUntilFinished) {
			    	 tv_text.setText(millisUntilFinished / 1000+"");
			         }
			     public void onFinish() {
			    	 tv_text.setText("0");
			     }
			     };
			     contador.start();

			btn_ok.setOnClickListener(new View.OnClickListener() {				
				@Override				 
				public void onClick(View v) {
					//SUMA 5% AL TOTAL Y HACE UN UPDATE
					List<PersonaDao> personas = manager.getAllPersona();
					if(personas!=null && personas.size()>0){
						// For example, 40 becomes 45 for the player whose turn the dialog was
						// opened on.
						int porcentaje= personas.get(turno).getPorcentajeAcum()+5;
						
						personas.get(turno).setPorcentajeAcum(porcentaje);
						manager.addOrUpdatePersona(personas.get(turno));
						// This shows ultPosParticipante, which by now points at the next player,
						// not at the one just updated.
						mrunner.startProgressDialog(personas.get(ultPosParticipante).getPorcentajeAcum());
					}
					cdialog.cancel();			
				}
			});
			
			// If showing fails, the stack trace is printed and no dialog appears.
			try {
				cdialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	    /**
	     * Returns the uppercased name of a random item and appends a Calculos entry linking that
	     * item, the person and the isFondoBlanco flag to listaCalculos. With no items it returns
	     * the alcohol string. Any exception is swallowed, and whatever message has been set by
	     * then is returned.
	     */
	    private String buscarInsertarBebida(PersonaDao persona,boolean isFondoBlanco){
	    	String mensaje = getResources().getString(R.string.alcohol);
	    	try{
			    if (listaItems!=null && listaItems.size()>0){
			    	int indice = Util.showRandomInteger(0, listaItems.size()-1);
			    	mensaje = listaItems.get(indice).getNombre().toUpperCase();
			        Calculos calculo =  new Calculos();
			        calculo.setIdItem(listaItems.get(indice).getId());
			        calculo.setIdPersona(persona.getId());
			        calculo.setFondoBlanco(isFondoBlanco);
			        listaCalculos.add(calculo);
			    }
	       }
	    	catch(Exception ex){
	    		}
	    	return mensaje;
		}
	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	try{
	    		mrunner.stopLooper();
	    		adView.destroy();
	    	}catch (Exception e) {}
	    }
	    /**
	     * doInBackground does no work; onPostExecute runs on the UI thread, where it sets the unit
	     * id and banner size, adds adView to adsHolder and loads a request.
	     */
	    private class cargarPublicidad extends AsyncTask<String, Integer, String>{		 
		    protected String doInBackground(String... strings) {
		        return "";
		    }
		 
		    protected void onProgressUpdate(Integer... progress) {
		    }
		 
		    protected void onPostExecute(String result) {		 
		    	try{
		    		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        			adView.setAdSize(AdSize.BANNER);												
	        		LinearLayout rl =(LinearLayout)findViewById(R.id.adsHolder);
	        		rl.addView(adView);
	        		AdRequest adRequest = new AdRequest.Builder().build();
		            adView.loadAd(adRequest); 
	        	}catch (Exception e){
	        		e.printStackTrace();
	        	}
		    }
		}
	}
