/*
 * Checks what the splash activity and `MenuPrincipal` start or change: the next activity's intent,
 * the static `Actividad.isSeleccionRapida` flag, players stored through `DatabaseManager`, and the
 * exit confirmation dialog. `TestSupport.freshProcess` runs before every test, and
 * `TestSupport.idle` flushes the main looper where a result may be posted there.
 * `getNextStartedActivity` removes the intent it returns, so within one test each click is matched
 * in order against its own intent.
 */
package zenralin.previagame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import zenralin.dao.PersonaDao;
import zenralin.persistence.DatabaseManager;

/** Jobs 1 and 2: the splash screen opens the main menu, and the menu's buttons, reset and options. */
@RunWith(RobolectricTestRunner.class)
public class StartAndMenuTest {

    /**
     * Statics outlive a single test under Robolectric, so without this reset a database instance
     * or flags left by an earlier test would leak into this one.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
    }

    @Test
    public void splashOpensTheMenuAndCloses() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SpashActivity splash = Robolectric.buildActivity(SpashActivity.class, launcher).setup().get();
        // Reuses `Start`'s helper, which idles the main looper until the splash has asked for
        // another activity.
        Intent next = Start.waitForNextActivity(splash);
        assertEquals(MenuPrincipal.class.getName(), next.getComponent().getClassName());
        // `isFinishing` becomes true once `finish` has been called, so the splash must close
        // itself after starting the menu.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void menuButtonsOpenQuickAndFullPlay() {
        MenuPrincipal menu = Robolectric.buildActivity(MenuPrincipal.class).setup().get();

        menu.findViewById(R.id.imageButtonSeleccionRapida).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // Clicking the second button must set the shared static flag back to false. This shows
        // each button writes the flag, rather than the first one setting it for good.
        assertTrue(Actividad.isSeleccionRapida);

        menu.findViewById(R.id.imageButtonSeleccionCompleta).performClick();
        assertEquals(SeleccionPersonas.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Actividad.isSeleccionRapida);
    }

    @Test
    public void resumingTheMenuResetsEveryPlayersPercentageAndAfterPhoto() {
        // The controller is kept so the activity can be paused and resumed later. Players are
        // added only after setup, so the reset being checked is the one from the later resume.
        ActivityController<MenuPrincipal> controller = Robolectric.buildActivity(MenuPrincipal.class).setup();
        DatabaseManager manager = DatabaseManager.getInstance();
        // Two players, each with percentage 35 and an after-photo path, give the reset more than
        // one row to undo.
        for (String nombre : new String[] {"Ana", "Beto"}) {
            PersonaDao persona = new PersonaDao(nombre, "F", 1);
            persona.setPorcentajeAcum(35);
            persona.setPathFotoDespues("/sdcard/despues.jpg");
            manager.addOrUpdatePersona(persona);
        }

        // The pause and resume cycle runs the menu's resume path again. The loop then requires
        // every stored player to be back at 0 with a null after-photo path.
        controller.pause().resume();

        for (PersonaDao persona : manager.getAllPersona()) {
            assertEquals(0, persona.getPorcentajeAcum());
            assertNull(persona.getPathFotoDespues());
        }
    }

    @Test
    public void optionsMenuOpensAboutAndExitAsksFirst() {
        MenuPrincipal menu = Robolectric.buildActivity(MenuPrincipal.class).setup().get();

        // `onOptionsItemSelected` is called directly with a fake item, so no menu has to be
        // inflated or shown.
        assertTrue(menu.onOptionsItemSelected(new RoboMenuItem(R.id.help)));
        assertEquals(Acercade.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        assertTrue(menu.onOptionsItemSelected(new RoboMenuItem(R.id.salir)));
        // Choosing exit must not close the menu yet. It only shows a confirmation, read back here
        // as the latest `AlertDialog`.
        assertFalse(menu.isFinishing());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing is checked only after idling, in case the positive button's handler posts its
        // work to the main looper.
        TestSupport.idle();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void getModeAnswersFromTheInjectedConfig() {
        // `getMode` is static but is called only after setup, which the test ties to the config
        // the activity injects.
        Robolectric.buildActivity(MenuPrincipal.class).setup();
        // config_flashcardMode is false: the default mode, whatever the category.
        assertEquals(0, MenuPrincipal.getMode(1));
    }
}
