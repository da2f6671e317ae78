/*
 * Runs the start menu. It initializes the injected App and the DatabaseManager singleton, and asks
 * for an interstitial ad that is shown as soon as it loads. Two buttons play a sound, set
 * isSeleccionRapida and open either MainActivity directly or SeleccionPersonas. Every resume
 * resets each stored person's accumulated percentage to 0 and clears their after-photo path, so
 * returning here starts a fresh round. The options menu opens the about screen or the exit dialog.
 */
package zenralin.previagame;

import zenralin.dao.PersonaDao;
import zenralin.persistence.DatabaseManager;
import zenralin.questionUtils.App;
import zenralin.questionUtils.Config;
import zenralin.questionUtils.DataSource;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.inject.Inject;

import java.util.List;

public class MenuPrincipal extends Actividad {
	
    public static final int MENU_ABOUT = R.id.help;
    public static final int MENU_SALIR = R.id.salir;
	/**
	 * Static field read by the static getMode, which ignores categoryId and returns 1 in flashcard
	 * mode and 0 otherwise.
	 */
	@Inject private static Config mConfig;
	private InterstitialAd interstitial;
	@Inject
	private App mApp;
	private DataSource mDataSource;
	private DatabaseManager manager;
	private boolean isMostroPubli=false;
	private MediaPlayer mPlayer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		mDataSource = new DataSource(getApplicationContext());
		
        try {
			// Initialization failures are printed, and the menu keeps setting up.
			mApp.initialize(this, new App.AppInitializationListener(){

				@Override
				public void onAppInitialized() {
				}

			});
        } catch (Exception e) {
			e.printStackTrace();
		}
        if(!isMostroPubli){
        	interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        	interstitial.setAdListener(new AdListener(){
        		public void onAdLoaded(){
        			// Once loaded, the ad is shown immediately and isMostroPubli is set to true.
        			if(interstitial.isLoaded()){
        				isMostroPubli=true;
        				interstitial.show();	        			
        			}
        		}
        		public void onAdFailedToLoad(int errorcode){
        		}
        	});
        	
        loadAdsMob();
        }
		
        mPlayer= MediaPlayer.create(this,R.raw.gup);
        
        // This must run before any DatabaseManager.getInstance call, including the one in
        // onResume, which comes after onCreate.
        DatabaseManager.init(getApplicationContext());
        
        ImageButton btnOpcRapida = (ImageButton)findViewById(R.id.imageButtonSeleccionRapida);
        ImageButton btnOpcAvanzada = (ImageButton)findViewById(R.id.imageButtonSeleccionCompleta);
                
        btnOpcRapida.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v) {
    			// A failure to play the sound is ignored so that navigation still happens.
    			try{
            		mPlayer.start();
            	}catch(Exception e){}
    			// Set before the start so MainActivity reads it in onCreate to pick the quick
    			// layout.
    			isSeleccionRapida=true;
    			startActivity(new Intent(MenuPrincipal.this, MainActivity.class));
    		}
    	});
        btnOpcAvanzada.setOnClickListener(new View.OnClickListener(){
     		public void onClick(View v) {
     			try{
            		mPlayer.start();
            	}catch(Exception e){}
     			isSeleccionRapida=false;
     			startActivity(new Intent(MenuPrincipal.this, SeleccionPersonas.class));
     		}
     	});
        
  	}
	public static int getMode(long categoryId) {
		return mConfig.flashcardMode() ? 1 : 0;
	}	
	/**
	 * Requests an interstitial only with an active network and Play Services available; otherwise
	 * no ad is loaded and the listener is never called.
	 */
	private void loadAdsMob(){	
		ConnectivityManager connectivityManager =  (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
		boolean isConnected = (ni == null) ? false : true;    
		if(isConnected){
			int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		    if(status ==ConnectionResult.SUCCESS){
		    	AdRequest adRequest = new AdRequest.Builder().build();
	            interstitial.loadAd(adRequest);
	        }
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
    		manager = DatabaseManager.getInstance();
			List<PersonaDao> personas = manager.getAllPersona();
			if (personas !=null){
				// Each person is written back with percentage 0 and a null after-photo path.
				for(PersonaDao personaDao : personas){
					personaDao.setPorcentajeAcum(0);
					personaDao.setPathFotoDespues(null);					
					manager.addOrUpdatePersona(personaDao);
				}
			}
	}
	@Override
	protected void onDestroy() {
		try{
			// Any failure releasing the player is ignored, and super.onDestroy still runs
			// afterwards.
			mPlayer.release();
		}catch(Exception e){}
		super.onDestroy();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_menu, menu);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        	case MENU_ABOUT:
        		// If the about screen cannot be started, the exit dialog is shown instead.
        		try{   
 	    			startActivity(new Intent(this, Acercade.class));
        		}
        		catch(Exception e){
        			dialogSalir();
        		}
                return true;
            
            case MENU_SALIR:
            	dialogSalir();
                return true;
        }

        // Returning false leaves any other menu item to default handling.
        return false;
    }



}
