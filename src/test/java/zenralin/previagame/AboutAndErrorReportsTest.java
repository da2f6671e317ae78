/*
 * Robolectric tests for the about screen, the options menu shared by Actividad, and the
 * error-report store behind DatabaseManager. The about tests check which links start, including
 * how the rate button falls back from the store app to the web page. The menu test drives the exit
 * confirmation and checks that the about screen hides its items. The report tests store reports
 * with details, compare their JSON as parsed trees and delete them.
 */
package zenralin.previagame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.Window;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import zenralin.dao.DetalleReporteError;
import zenralin.dao.ReporteError;
import zenralin.persistence.DatabaseManager;

/** Jobs 13 (about screen and the options menu) and 14 (error-report store and its JSON). */
@RunWith(RobolectricTestRunner.class)
public class AboutAndErrorReportsTest {

    /**
     * The two URIs the rate button tries: the store app first, the web page second.
     */
    private static final String MARKET = "market://details?id=zenralin.previagame";
    private static final String WEB = "https://play.google.com/store/apps/details?id=zenralin.previagame";

    @Before
    public void setUp() throws Exception {
        // freshProcess runs before init, so each test starts from reset process state and a
        // database bound to the test application.
        TestSupport.freshProcess();
        DatabaseManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aboutShowsVersionAndOpensSiteAndStore() {
        Acercade about = Robolectric.buildActivity(Acercade.class).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.acercade_codigoversion)).getText().toString());
        TextView site = (TextView) about.findViewById(R.id.acercade_urlsitioweb);
        assertEquals(about.getString(R.string.sitio_web), site.getText().toString());

        site.performClick();
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://" + about.getString(R.string.sitio_web) + "/"), browser.getData());

        // Without activity checking, Robolectric records any started intent, so the first choice,
        // the store URI, is what starts.
        about.findViewById(R.id.acercade_rateit).performClick();
        assertEquals(Uri.parse(MARKET), shadowOf(about).getNextStartedActivity().getData());
    }

    @Test
    public void rateFallsBackToTheWebAndToastsOnlyWhenNothingOpens() {
        // With checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException instead of being recorded, so at first neither URI opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Acercade about = Robolectric.buildActivity(Acercade.class).setup().get();

        about.findViewById(R.id.acercade_rateit).performClick();
        assertNull(shadowOf(about).getNextStartedActivity());
        // Util.getToast inflates the custom_toast layout, so the text is read from its textoToast
        // view.
        assertEquals("Could not open Android market, please install the market app.",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textoToast)).getText().toString());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the web intent gets a handler; the store URI still fails, and the button must move
        // on to the web page.
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), browser);
        // Clears the earlier toast so the null check below covers only the second tap.
        ShadowToast.reset();
        about.findViewById(R.id.acercade_rateit).performClick();
        assertEquals(Uri.parse(WEB), shadowOf(about).getNextStartedActivity().getData());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void optionsMenuOpensAboutAndConfirmsExitAndAboutHidesIt() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(game).clickMenuItem(Actividad.MENU_ACERCADE));
        assertEquals(Acercade.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // The negative button must leave the game running; only the positive one finishes it.
        shadowOf(game).clickMenuItem(Actividad.MENU_SALIR);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idle lets the dialog's click handler run before isFinishing is read.
        TestSupport.idle();
        assertFalse(game.isFinishing());
        shadowOf(game).clickMenuItem(Actividad.MENU_SALIR);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(game.isFinishing());

        Acercade about = Robolectric.buildActivity(Acercade.class).setup().get();
        // Actividad never calls the shadowed Activity.onCreateOptionsMenu: do the window's two calls.
        Menu menu = new PopupMenu(about, about.findViewById(R.id.acercade_rateit)).getMenu();
        // The PopupMenu only supplies an empty Menu. onCreatePanelMenu adds the items with exit
        // visible, and onPreparePanel then hides both exit and about on this screen.
        about.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertTrue(menu.findItem(Actividad.MENU_SALIR).isVisible());
        about.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        assertFalse(menu.findItem(Actividad.MENU_SALIR).isVisible());
        assertFalse(menu.findItem(Actividad.MENU_ACERCADE).isVisible());
    }

    @Test
    public void reportWithTwoDetailsIsStoredReadBackTurnedIntoJsonAndDeleted() {
        DatabaseManager manager = DatabaseManager.getInstance();
        // One report on device 7 with two details, pantalla then menu.
        ReporteError report = store(manager, "cierre", "pantalla", "menu");

        assertEquals(1, manager.obtenerReportes().size());
        ReporteError read = manager.obtenerReporteErrorPorId(report.getId());
        int id = report.getId();
        // Template for one expected detail, whose single X is the description; for id 1 the list
        // becomes two objects with idReporteError 1 and descriptions pantalla then menu, in
        // insertion order.
        String detail = "{'BussID':0,'idReporteError':" + id + ",'descripcion':'X','Deleted':false,'tipoDetalle':'tipo'}";
        String list = "[" + detail.replace("X", "pantalla") + "," + detail.replace("X", "menu") + "]";
        // JsonParser reads the single-quoted text leniently, and JsonElement equality ignores key
        // order, so only names, values and list order count; fechaRecepcion is expected as an
        // empty string.
        assertEquals(JsonParser.parseString("{'BussID':" + id + ",'idDispositivoMovil':7,'DetalleReporteError':"
                + list + ",'fechaRecepcion':'','descripcion':'cierre'}"), read.toJSON());
        assertEquals(JsonParser.parseString("{'DetalleReporteError':" + list + "}"), read.detalletoJSON());

        manager.borrarReporteErrorPorID(id);
        assertTrue(manager.obtenerReportes().isEmpty());
    }

    @Test
    public void deletingAReportKeepsTheOtherReportsDetails() {
        DatabaseManager manager = DatabaseManager.getInstance();
        ReporteError gone = store(manager, "uno", "a", "b");
        ReporteError kept = store(manager, "dos", "c", "d");
        // Before any delete, the second report's details come back in insertion order.
        assertEquals(List.of("c", "d"), descriptions(manager.obtenerListaJDetalleReporteErrorByReporteID(kept)));

        manager.borrarReporteErrorPorID(gone.getId());
        assertEquals(1, manager.obtenerReportes().size());
        // Deleting the first report removes its details and keeps the second report's, read again
        // from the store.
        assertTrue(manager.obtenerListaJDetalleReporteErrorByReporteID(gone).isEmpty());
        assertEquals(List.of("c", "d"),
                descriptions(manager.obtenerReporteErrorPorId(kept.getId()).getDetalleReporteErrorList()));
    }

    private static ReporteError store(DatabaseManager manager, String text, String... details) {
        ReporteError report = new ReporteError();
        report.setDispositivoMovil(7);
        report.setDescripcion(text);
        // The report is stored before its details are linked to it, and its id is read afterwards
        // as their idReporteError.
        manager.agregarReporteError(report);
        for (String d : details) {
            DetalleReporteError detail = new DetalleReporteError();
            detail.setReporteError(report);
            detail.setTipoDetalle("tipo");
            detail.setDescripcion(d);
            manager.crearDetalleError(detail);
        }
        return report;
    }

    /**
     * Keeps iteration order, so the assertions also check the order the store returns.
     */
    private static List<String> descriptions(Iterable<DetalleReporteError> details) {
        List<String> list = new ArrayList<String>();
        for (DetalleReporteError d : details) {
            list.add(d.getDescripcion());
        }
        return list;
    }
}
