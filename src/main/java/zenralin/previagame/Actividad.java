/*
 * Base activity for the app's screens, holding process-wide static state that they share: loaded
 * typefaces, cached lists of garments, items and people, calculation results and assorted flags.
 * onCreate loads the four typefaces into static fields and initialises Util, so subclasses must
 * call super.onCreate before using those fields. It also adds an exit option and an about option
 * to every screen's options menu and handles both by id. Exit goes through a confirmation dialog
 * first.
 */
package zenralin.previagame;

import zenralin.clases.Calculos;
import zenralin.clases.Util;
import zenralin.dao.ItemDao;
import zenralin.dao.PersonaDao;
import zenralin.dao.PrendaDao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;

/**
 * Clase que se hereda a todas las demas
 */
public class Actividad extends RoboActivity {

    public static boolean enviarLoginDesconectado;

    /**
     * Menu ids used both when adding the options and when matching a selection; subclasses also
     * use them to look items up and hide them.
     */
    public static final int MENU_SALIR = 1;
    public static final int MENU_ACERCADE = 2;
    /**
     * Static, so these lists are shared by every screen in the process rather than owned by one
     * activity.
     */
    public static List<PrendaDao> listaPrendas;
    public static List<ItemDao> listaItems;
    public static List<PersonaDao> listaPersonas;

    public static Typeface typeface_roboto_bold;
    public static Typeface typeface_roboto_regular;
    public static Typeface typeface_Subway_black;
    public static Typeface typeface_Subway_shadow;

    public static boolean isNuevoUsuario = true;
    public static boolean desconectadoDelServidor = false;
    public static boolean appRunning = false;
    public static boolean islogueado = false;

    public static int NOTIFICATION = android.R.string.yes;
    public static String TAG = "ACTIVIDAD";
    public static String nombreUsuarioLogueado ="";

    public static boolean esTesting = true;

    public static boolean esprueba2 = false;


    public static boolean showAdd = false;


    public Context mContext;
    public static String pathPhoto_forUploading;

    public static boolean estaActualizando;

    private static boolean custom;


    private Util utilman;

    public static boolean isSeleccionRapida = false;

    public static List<Calculos> listaCalculos = new ArrayList<Calculos>();

    public static Bitmap imagenFirma;

    public static boolean isCorriendoRuleta = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launcher starts the app again while its task already exists, this instance is
        // not the task root, and finishing it returns the user to the existing task instead of
        // stacking a new copy. The return only ends this method; a subclass's onCreate still runs
        // its own code after super.onCreate returns.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && intentAction != null
                    && intentAction.equals(Intent.ACTION_MAIN)) {
                Log.i(TAG,
                        "Main Activity is not the root.  Finishing Main Activity instead of launching.");
                finish();
                return;
            }
        }

        // Reloaded from assets on every activity creation and stored statically so any screen can
        // apply them once super.onCreate has run.
        typeface_roboto_bold = Typeface.createFromAsset(
                this.getAssets(), "RobotoCondensed-Bold.ttf");

        typeface_roboto_regular = Typeface.createFromAsset(
                this.getAssets(), "RobotoCondensed-Regular.ttf");

        typeface_Subway_black = Typeface.createFromAsset(
                this.getAssets(), "SubwayBlack.ttf");

        typeface_Subway_shadow = Typeface.createFromAsset(
                this.getAssets(), "SubwayShadow.ttf");


        mContext = getApplicationContext();

        Util.init(getApplicationContext());
    }

    /**
     * Each layout set through this override also triggers the setTitle hook; exceptions from
     * inflation or the hook are printed and swallowed, leaving the screen without that layout.
     */
    @Override
    public void setContentView(int layoutId) {
        try {
            super.setContentView(layoutId);
            setTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    public static void ActivarMenuItem(int Opsel) {

        MenuItem menu = null;

        switch (Opsel) {
            case MENU_SALIR:

                menu.setEnabled(true);
                break;

            case MENU_ACERCADE:

                menu.setEnabled(true);
                break;
        }

    }
    /**
     * Empty hook called after each setContentView; subclasses can override it to set their title.
     */
    public void setTitle() {
    }

    /**
     * Asks for confirmation before leaving a game screen. The yes button finishes only the current
     * activity, and the no button has no listener, so it just dismisses the dialog.
     */
    public void dialogSalir() {

        AlertDialog dialog = new AlertDialog.Builder(Actividad.this)
                .setIcon(getResources().getDrawable(R.drawable.ic_launcher))
                .setMessage(getString(R.string.si_sale_de_esta_pantalla_se_perder_n_los_resultados_del_juego_seguro_que_desea_salir_))
                .setPositiveButton(getString(R.string.si),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                                Log.i(TAG, " parando servicio: EstadoConexion |");

                                finish();
                            }

                        })
                .setNegativeButton(getString(R.string.no), null)
                .create();


        dialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void limbiarPuntosAlcohol() {

    }

    /**
     * Returning true shows the menu; subclasses can hide these two items by id in
     * onPrepareOptionsMenu, as the about screen does.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SALIR, Menu.NONE,
                getResources().getString(R.string.salir)).setIcon(
                android.R.drawable.ic_lock_power_off);

        menu.add(Menu.NONE, MENU_ACERCADE, Menu.NONE,
                getResources().getString(R.string.sobre_nosotros)).setIcon(
                android.R.drawable.ic_menu_info_details);

        return true;
    }

    /**
     * Returns true for the two known ids and false otherwise, so the platform continues its normal
     * handling of any other item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean mReturn = true;

        switch (item.getItemId()) {

            case MENU_SALIR:
                dialogSalir();

                break;

            case MENU_ACERCADE:

                Intent intent = new Intent(this, Acercade.class);

                this.startActivity(intent);

                break;

            default:
                mReturn = false;
                break;

        }

        return mReturn;

    }

}
