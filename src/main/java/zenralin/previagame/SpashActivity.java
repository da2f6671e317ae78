/*
 * Shows a splash screen with the app version and a fading logo, then opens MenuPrincipal and
 * finishes itself. onCreate hides the logo at once with a zero-length alpha animation, then starts
 * an AsyncTask whose onPreExecute sets up the TextSwitcher and the logo fade-in on the UI thread.
 * doInBackground sleeps for splashTime, and onPostExecute starts the menu with a fade transition.
 * dispatchKeyEvent consumes every key event, so hardware keys such as back cannot cut the splash
 * short.
 */
package zenralin.previagame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class SpashActivity extends Activity {
	/**
	 * Delay in milliseconds before the menu opens.
	 */
	private static final int splashTime = 1500;
    private ImageView imageView;
    private String versionNAME;
    private TextSwitcher mTextSwitcher;
    private ImageView imb_logo;
    private Animation out;
    private Animation in;

    
     @Override
     public boolean dispatchKeyEvent(KeyEvent event) {
	  // Disables the hardware keys on splash
	  return true;
     }

     @Override
     protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.splash_screen);

	  mTextSwitcher=(TextSwitcher) findViewById(R.id.productNameLine1);
	  imb_logo = (ImageView) findViewById(R.id.logo);
	  
	  // Kept as the version text if the package lookup throws.
	  versionNAME = "1";
	  try {
		  versionNAME = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
	  } catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
	  }
      TextView tvVersionAplicacion = (TextView) findViewById(R.id.versionSplash);
      tvVersionAplicacion.setText(versionNAME);
	  
      imageView = (ImageView) findViewById(R.id.logo);
      imageView.setImageDrawable(getResources().getDrawable(R.drawable.logo512512));
	  // Zero duration with fillAfter leaves the logo fully transparent until the fade-in starts.
	  AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
	  alpha.setDuration(0);
	  alpha.setFillAfter(true);
	  imb_logo.startAnimation(alpha);

	  new AsyncTask<Void, Void, Void>() {
	  @Override
	   protected void onPreExecute() {
		  // The factory has to be set before setText so the switcher has TextViews to show the
		  // text.
		  mTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			  public View makeView() {
			      // Create a new TextView
			      TextView t = new TextView(SpashActivity.this);
			      t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			      t.setTextSize(24);
			      t.setTextColor(Color.DKGRAY);
			      return t;
			  	}
		  });
		  // Fades to 0.97 alpha over 2000 ms, longer than the 1500 ms delay, so the logo may still
		  // be fading when the menu opens.
		  AlphaAnimation alpha = new AlphaAnimation(0.0F, 0.97F);
		  alpha.setDuration(2000);
		  alpha.setFillAfter(true);
		  imb_logo.startAnimation(alpha);
		  mTextSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in));
		  mTextSwitcher.setText("www.studio.example");
	  }
	    @Override
	   protected Void doInBackground(Void... params) {
	    try {
	  		// Blocks only the background thread; an interruption prints a trace and the menu still
	  		// opens.
	  		Thread.sleep(splashTime);
	   } 
	   catch (InterruptedException e) {
	   	e.printStackTrace();
	   }
	    return null;
	   }

	   @Override
	   protected void onPostExecute(Void result) {
	    Intent i = new Intent(SpashActivity.this, MenuPrincipal.class);
	    startActivity(i);
	    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	    
	    mTextSwitcher.setOutAnimation(out);
	    finish();
	   }
	  }.execute((Void) null);
	 }
    }
