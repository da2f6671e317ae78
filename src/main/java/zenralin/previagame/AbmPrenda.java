/*
 * Lets the user add a new garment (PrendaDao) or edit the description of an existing one, stored
 * through the DatabaseManager singleton. onCreate wires up the form and starts a banner ad when
 * Play Services and a network are both present. When the launching intent carries the edit mode
 * flag and an id, onCreate preloads the stored description and switches isEditMode on. The save
 * button validates the single text field, then either re-reads the stored record by id or builds a
 * new one. It sets the description, clears the used flag and persists the record through
 * addOrUpdatePrenda before closing the screen.
 */
package zenralin.previagame;

import zenralin.clases.Constantes;
import zenralin.clases.Util;
import zenralin.dao.PrendaDao;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class AbmPrenda extends Actividad {


    public static int sexoSeleccionado = 0;

    private DatabaseManager manager;
    private EditText edt_descripcion;

    private Spinner sp_sexo;
    private Button btn_cancel;
    private Button btn_save;

    /**
     * Id of the record being edited; it only means something once isEditMode is true.
     */
    private int idPrendaDao = 0;
    /**
     * Set only after the record for idPrendaDao was found, and read by the save handler to choose
     * between updating and inserting.
     */
    private boolean isEditMode = false;

    /**
     * Stays null unless the ad condition in onCreate holds, which is why each lifecycle call on it
     * sits inside a try block whose empty catch lets the super call still run.
     */
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_prenda);


        edt_descripcion= (EditText) findViewById(R.id.editTextDescripcion_form);
        btn_save = (Button) findViewById(R.id.buttonSend_form_prenda);
        btn_cancel = (Button) findViewById(R.id.buttonCancel_form_prenda);

        manager = DatabaseManager.getInstance();


        TextView tituloItem = (TextView) findViewById(R.id.textViewTitle_form_prenda);
        tituloItem.setTypeface(typeface_Subway_black);

        btn_cancel.setTypeface(typeface_roboto_bold);
        btn_save.setTypeface(typeface_roboto_bold);

        TextView tituloNombre = (TextView) findViewById(R.id.textViewNombre_form);
        tituloNombre.setTypeface(typeface_Subway_black);

        // revisamos conexion a internet


        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        // Any non-null active network info counts as connected here; its state is not inspected
        // further.
        boolean isConnected = (ni == null) ? false : true;

        // basicamente, isGooglePlayServicesAvailable() devuelve 0 cuando
        // Google Play Services estan disponibles.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());

        // Both Play Services and a network are required; otherwise no AdView is created and the ad
        // holder stays empty.
        if (status == ConnectionResult.SUCCESS && isConnected) {
            adView = new AdView(this);
            new cargarPublicidad().execute("");
        }

        if(getIntent().getExtras()!=null && Constantes.EDITMODE.equals(getIntent().getExtras().getString("MODE")))
        {
            try
            {
                // A missing id yields -1, which the check below treats as invalid, closing the
                // screen.
                idPrendaDao = getIntent().getIntExtra(Constantes.EXTRAKEY_ID , -1);
            }
            catch (Exception ex)
            {

            }
            if(idPrendaDao > -1)
            {
                PrendaDao p = manager.getPrendaDaoById(idPrendaDao);
                if(p!=null) {

                    edt_descripcion.setText(p.getDescripcion());
                    isEditMode = true;
                }else
                {
                    // The id matches no stored record, so the screen closes instead of showing an
                    // empty form in edit mode.
                    finish();
                }
            }else
            {
                finish();
            }
        }


        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(validarIngreso())
                {
                    PrendaDao prenda = new PrendaDao();

                    if(isEditMode)
                    {
                        // The record is read again at save time rather than reusing the one loaded
                        // in onCreate; if it was removed meanwhile this returns null and nothing
                        // is saved.
                        prenda = manager.getPrendaDaoById(idPrendaDao);
                    }else
                    {
                        // The confirmation toast appears before the insert runs, and only for new
                        // records.
                        Util.getToast(getString(R.string.la_prenda_fu_agregada_correctamente), -1, AbmPrenda.this).show();
                    }

                    if(prenda!=null)
                    {
                        prenda.setDescripcion(edt_descripcion.getText().toString());
                        // Every save, edits included, marks the garment as not yet used.
                        prenda.setUtilizada(false);

                        manager.addOrUpdatePrenda(prenda);
                    }
                    // The screen closes after any valid submission, including when the record to
                    // update was not found.
                    finish();
                }

            }
        });
    }
    public boolean validarIngreso() {
        boolean ret = true;

        // Only an exactly empty string is rejected; a description made of spaces passes.
        if (edt_descripcion.getText().toString().equals("")) {

            edt_descripcion.setError(getString(R.string.campo_requerido));


            ret = false;
        } else {
            // Clears an error left by an earlier failed attempt.
            edt_descripcion.setError(null);

        }


        return ret;
    }

    @Override
    public void onPause() {
        try {
            adView.pause();
        } catch (Exception e) {

        }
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

        super.onResume();
        try {
            adView.resume();
        } catch (Exception e) {

        }

    }

    /**
     * The background step does no work; the task serves to run onPostExecute on the UI thread once
     * it finishes, where the banner is sized, attached to the adsHolder layout and asked to load.
     */
    private class cargarPublicidad extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... semillas) {


            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(String result) {

            // visualizamos la publicidad con el tamaño ya seteado.

            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            adView.setAdSize(AdSize.BANNER);
            LinearLayout rl = (LinearLayout) findViewById(R.id.adsHolder);
            rl.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        }

    }
}
