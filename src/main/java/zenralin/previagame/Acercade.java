/*
 * Shows the about screen: the installed version name, a website link whose host comes from a
 * string resource, and a button that opens this app's store page. The rate button first tries the
 * market scheme and falls back to the web store page. It uses MyStartActivity to learn whether any
 * app handled each intent, and shows a toast if neither did.
 */
package zenralin.previagame;

import zenralin.clases.Util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Acercade extends Actividad {

	public Intent intent;
	private Context mContext;
	public String versionCode;

	private Button rateit;

	/**
	 * Hides both options added by the base class, so this screen offers neither exit nor a second
	 * copy of itself.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		MenuItem Item_salir = menu.findItem(MENU_SALIR);
		Item_salir.setVisible(false);

		MenuItem Item_acercade = menu.findItem(MENU_ACERCADE);
		Item_acercade.setVisible(false);

		return super.onPrepareOptionsMenu(menu);

	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.acercade);

		mContext = getApplicationContext();

		// creamos los objetos de la pagina
		TextView txtsitioweb = (TextView) findViewById(R.id.acercade_urlsitioweb);
		TextView txtversion = (TextView) findViewById(R.id.acercade_codigoversion);

		rateit = (Button) findViewById(R.id.acercade_rateit);

		rateit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id="
						+ "zenralin.previagame"));

				// The market URI only resolves when a store app is installed; a false result means
				// no activity handled it, so the web address is tried next.
				if (!MyStartActivity(intent)) {
					intent.setData(Uri
							.parse("https://play.google.com/store/apps/details?id="
									+ "zenralin.previagame"));
					if (!MyStartActivity(intent)) {
						Util.getToast(
								"Could not open Android market, please install the market app.",
								-1, Acercade.this).show();
					}
				}
			}
		});

		// obtemos el codigo de la version
		try {
			String versionNAME = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

			// If the package lookup fails, this line is skipped, the version text keeps its layout
			// value and the error is only logged.
			txtversion.setText(versionNAME);

		} catch (PackageManager.NameNotFoundException e) {

			Log.e("tag", e.getMessage());
		}

		// cargamos el texto del sitio web
		final String sitio = mContext.getResources().getString(R.string.sitio_web);

		// The size is in sp.
		txtsitioweb.setTextColor(Color.WHITE);
		txtsitioweb.setTextSize(15);
		txtsitioweb.setText(sitio);
		txtsitioweb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The resource holds only the host, so the scheme is added in front and a trailing
				// slash after it.
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"
						+ sitio + "/"));
				startActivity(intent);

			}
		});

	}

	/**
	 * Turns the exception thrown when no activity matches the intent into a false result, so
	 * callers can try an alternative target.
	 */
	private boolean MyStartActivity(Intent aIntent) {
		try {
			startActivity(aIntent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

}
