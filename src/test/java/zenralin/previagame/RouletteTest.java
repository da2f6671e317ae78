/*
 * Drives the roulette screen under Robolectric with a small stored game and checks what each spin
 * outcome does to the database, the dialog shown and the turn. Each test starts in setUp from a
 * fresh process and database. It stores players, two drinks at graduation 40 and one forfeit
 * through store, then opens MainActivity and either spins the real wheel or forces an outcome by
 * number through TestSupport.outcome. Results are read back from Actividad.listaCalculos, the
 * players' stored percentages and MainActivity.ultPosParticipante, so the order of outcomes within
 * a test decides whose turn each one falls on.
 */
package zenralin.previagame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenralin.previagame.TestSupport.outcome;
import static zenralin.previagame.TestSupport.runner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import zenralin.clases.Calculos;
import zenralin.dao.ItemDao;
import zenralin.dao.PersonaDao;
import zenralin.dao.PrendaDao;
import zenralin.persistence.DatabaseManager;
import zenralin.rotation.MotionRunner;

/** Roulette game (job 9): a tapped spin ends in an outcome; each outcome's drinks, percentages, dialog and turn; quick play. */
@RunWith(RobolectricTestRunner.class)
public class RouletteTest {

    /**
     * Set in setUp and shared by every helper below for both writing the game data and reading
     * results back.
     */
    private DatabaseManager db;

    @Before
    public void setUp() throws Exception {
        // The process state is reset first, then the database is initialised on the test
        // application and only after that fetched with getInstance.
        TestSupport.freshProcess();
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        db = DatabaseManager.getInstance();
    }

    /**
     * Each name becomes a player with sex F at zero percent. The two drinks and the forfeit Cantar
     * are stored even when no name is given, which the quick play test relies on with store().
     */
    private void store(String... players) {
        for (String name : players) {
            db.addOrUpdatePersona(new PersonaDao(name, "F", 0));
        }
        for (String name : new String[] {"Fernet", "Vino"}) {
            ItemDao item = new ItemDao();
            item.setNombre(name);
            item.setGraduacion(40);
            db.addItem(item);
        }
        PrendaDao prenda = new PrendaDao();
        prenda.setDescripcion("Cantar");
        db.addOrUpdatePrenda(prenda);
    }

    /**
     * intent may be null, as most tests open the screen directly; the idle afterwards runs work
     * posted during setup before any view is read.
     */
    private MainActivity open(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    /**
     * holder must be a Dialog or an Activity; anything else fails the cast.
     */
    private static String text(Object holder, int id) {
        View view = holder instanceof Dialog ? ((Dialog) holder).findViewById(id) : ((Activity) holder).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, so a test can tell which
     * picture a dialog shows without comparing pixels.
     */
    private static int image(Dialog dialog, int id) {
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the accumulated percentage from the database, not from the screen; a name not stored
     * fails the test with that name as the message.
     */
    private int percentage(String name) {
        for (PersonaDao p : db.getAllPersona()) {
            if (p.getNombre().equals(name)) {
                return p.getPorcentajeAcum();
            }
        }
        throw new AssertionError(name);
    }

    private String nameOf(Calculos calculo) {
        return db.getPersonDaoById(calculo.getIdPersona()).getNombre();
    }

    /**
     * Upper-cased because the dialog titles checked below show the drink name in capitals.
     */
    private String drinkOf(Calculos calculo) {
        return db.getItembyId(calculo.getIdItem()).getNombre().toUpperCase();
    }

    @Test
    public void tapOnTheWheelSpinsToAnOutcomeAndItsDialog() throws Exception {
        // Reaching MainActivity through the forfeits screen's continue button gives it the intent
        // that screen builds; the first player's name is shown with one space on each side.
        store("Ana", "Beto", "Caro");
        SeleccionPrendas prendas = Robolectric.buildActivity(SeleccionPrendas.class).setup().get();
        prendas.findViewById(R.id.listamain_continue).performClick();
        MainActivity activity = open(shadowOf(prendas).getNextStartedActivity());
        assertEquals(" Ana ", text(activity, R.id.textViewParticipante));

        // Taking the Resultados intent off the started list here matters: otherwise the wait loop
        // below would see it through peekNextStartedActivity and stop at once.
        activity.findViewById(R.id.buttonVerResultados).performClick();
        assertEquals(Resultados.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        MotionRunner wheel = runner(activity);
        wheel.performClick();
        assertTrue(Actividad.isCorriendoRuleta);
        assertEquals("Good luck!", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.textoToast)).getText().toString());
        // A second tap while the wheel is still turning shows no new toast, so the count stays at
        // one.
        wheel.performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        // Robolectric draws no frames: the test draws the wheel as the screen would, so that the
        // sector under the ball is the one the spin ends on.
        Canvas screen = new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888));
        // The wait ends at the first dialog or started activity, or after 30 seconds in steps of
        // 50 ms; if the limit is reached with neither, the dialog is null and the question branch
        // fails its check.
        long end = System.currentTimeMillis() + 30000;
        while (ShadowDialog.getLatestDialog() == null && shadowOf(activity).peekNextStartedActivity() == null
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            wheel.draw(screen);
            TestSupport.idle();
        }
        assertFalse(Actividad.isCorriendoRuleta);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) {
            // The question: the turn moves once it is answered (QuizTest).
            assertEquals(MathQuizActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals(0, MainActivity.ultPosParticipante);
        } else {
            // Whichever dialog outcome came up, the turn is expected to have passed from Ana at 0
            // to Beto at 1.
            assertTrue(dialog.isShowing());
            assertEquals(1, MainActivity.ultPosParticipante);
        }
    }

    @Test
    public void leavingMidSpinEndsItWithNoOutcomeAndTheNextSpinFreesTheLastSpinsSound() throws Exception {
        store("Ana", "Beto");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MotionRunner wheel = runner(c.get());
        wheel.performClick();
        // The spin thread is read right after the tap so the test can wait for it to end once the
        // screen is paused.
        Thread spin = ReflectionHelpers.getField(wheel, "animator");
        // The ball has left its fast phase and slows down when the player leaves the screen.
        for (int i = 0; i < 500 && !(Boolean) ReflectionHelpers.getField(wheel, "please_stop"); i++) {
            Thread.sleep(20);
        }
        TestSupport.idle();
        // Kept in a local so the check after the next spin looks at this same player object,
        // whatever the field holds by then.
        MediaPlayer sound = ReflectionHelpers.getField(wheel, "mPlayerOn");
        // Pausing mid-spin is what ends it; join waits at most 5 seconds for the thread, and the
        // idle then runs whatever it posted to the main thread.
        c.pause();
        spin.join(5000);
        TestSupport.idle();
        // No dialog, no recorded drink and an unchanged turn show the interrupted spin left no
        // outcome.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(Actividad.listaCalculos.isEmpty());
        assertEquals(0, MainActivity.ultPosParticipante);

        c.resume();
        wheel.performClick();
        // Waits up to 2 seconds, 100 steps of 20 ms, for the new spin to release the first spin's
        // player.
        for (int i = 0; i < 100 && shadowOf(sound).getState() != ShadowMediaPlayer.State.END; i++) {
            Thread.sleep(20);
            TestSupport.idle();
        }
        // Pausing ends the second spin before the check, as leaving did for the first.
        c.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
    }

    @Test
    public void ownOutcomesFallOnThePlayerWhoseTurnItIsAndOkRefreshesTheBar() throws Exception {
        store("Ana", "Beto", "Caro");
        MainActivity activity = open(null);

        // Outcome 7 falls on Ana, whose turn it is, as one plain drink with a countdown of at
        // least 19; advancing the main looper by 20 seconds brings it to 0.
        Dialog trago = outcome(activity, 7);
        Calculos first = Actividad.listaCalculos.get(0);
        assertEquals("Ana", nameOf(first));
        assertFalse(first.isFondoBlanco());
        assertEquals("Toma trago : " + drinkOf(first), text(trago, R.id.dialog_cronometro_titulo));
        assertEquals(R.drawable.toma_trago_fondo, image(trago, R.id.imageViewRondaCronometro));
        assertTrue(Integer.parseInt(text(trago, R.id.dialog_text_cronom)) >= 19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("0", text(trago, R.id.dialog_text_cronom));

        // The turn has moved to Beto, so outcome 0 gives him a bottoms-up drink, stored with
        // isFondoBlanco set.
        Dialog fondo = outcome(activity, 0);
        Calculos second = Actividad.listaCalculos.get(1);
        assertEquals("Beto", nameOf(second));
        assertTrue(second.isFondoBlanco());
        assertEquals("Fondo blanco : " + drinkOf(second), text(fondo, R.id.dialog_cronometro_titulo));
        assertEquals(R.drawable.fondo_blanco_dialog, image(fondo, R.id.imageViewRondaCronometro));

        // Outcome 1 records nothing, so the list stays at two. Percentages come out as Ana 5 for
        // one plain drink, Beto 10 for one bottoms-up and Caro 0, and this third outcome moves the
        // turn past Caro back to 0.
        Dialog pasa = outcome(activity, 1);
        assertEquals("Pasa ronda", text(pasa, R.id.dialog_text_info));
        assertEquals(R.drawable.pasaronda_dialog, image(pasa, R.id.imageViewRonda));
        assertEquals(2, Actividad.listaCalculos.size());
        assertEquals(5, percentage("Ana"));
        assertEquals(10, percentage("Beto"));
        assertEquals(0, percentage("Caro"));
        assertEquals(0, MainActivity.ultPosParticipante);

        // Closing the dialog refreshes the screen with the player whose turn it is, Ana, and her 5
        // percent on the bar.
        pasa.findViewById(R.id.dialog_info_cancel).performClick();
        TestSupport.idle();
        assertFalse(pasa.isShowing());
        assertEquals(" Ana ", text(activity, R.id.textViewParticipante));
        assertEquals(5, ((ProgressBar) activity.findViewById(R.id.progressBarAlcohol)).getProgress());
    }

    @Test
    public void neighboursWrapAtBothEndsAndEveryoneDrinksOneDrink() throws Exception {
        store("Ana", "Beto", "Caro");
        MainActivity activity = open(null);

        // With Ana at position 0 the left neighbour wraps to the last player, Caro, and the turn
        // then moves to Beto.
        Dialog izquierda = outcome(activity, 3);
        assertTrue(text(izquierda, R.id.dialog_cronometro_titulo).startsWith("Toma el de la izquierda (Caro) : "));
        assertEquals(R.drawable.izquierda_dialog, image(izquierda, R.id.imageViewRondaCronometro));
        // From Beto at 1, outcome 2 names his right neighbour Caro, who has now drunk twice at 5
        // each, 10.
        assertTrue(text(outcome(activity, 2), R.id.dialog_cronometro_titulo).contains("(Caro)"));
        assertEquals(10, percentage("Caro"));
        assertEquals(2, MainActivity.ultPosParticipante);

        // From Caro at 2 the right neighbour wraps to Ana at 0, and the turn wraps to 0 as well.
        Dialog derecha = outcome(activity, 2);
        assertTrue(text(derecha, R.id.dialog_cronometro_titulo).startsWith("Toma el de la derecha (Ana) : "));
        assertEquals(R.drawable.derecha_dialog, image(derecha, R.id.imageViewRondaCronometro));
        assertEquals(0, MainActivity.ultPosParticipante);
        assertEquals("Caro", nameOf(Actividad.listaCalculos.get(0)));
        assertEquals("Caro", nameOf(Actividad.listaCalculos.get(1)));
        assertEquals("Ana", nameOf(Actividad.listaCalculos.get(2)));

        // Clearing the list leaves the stored percentages, so the totals below add to them: Ana 5
        // + 5, Beto 0 + 5, Caro 10 + 5.
        Actividad.listaCalculos.clear();
        Dialog todos = outcome(activity, 6);
        // One record per player, all with the same drink and none bottoms-up.
        assertEquals(3, Actividad.listaCalculos.size());
        String drink = drinkOf(Actividad.listaCalculos.get(0));
        for (Calculos calculo : Actividad.listaCalculos) {
            assertEquals(drink, drinkOf(calculo));
            assertFalse(calculo.isFondoBlanco());
        }
        assertEquals("Toman todos : " + drink, text(todos, R.id.dialog_cronometro_titulo));
        assertEquals(R.drawable.toman_todos_dialog, image(todos, R.id.imageViewRondaCronometro));
        assertEquals(10, percentage("Ana"));
        assertEquals(5, percentage("Beto"));
        assertEquals(15, percentage("Caro"));
        assertEquals(1, MainActivity.ultPosParticipante);
    }

    @Test
    public void forfeitShowsAStoredForfeit() throws Exception {
        store("Ana", "Beto", "Caro");
        MainActivity activity = open(null);

        // The dialog shows the one stored forfeit, and the turn moves from Ana to Beto.
        Dialog prenda = outcome(activity, 4);
        assertEquals("Cantar", text(prenda, R.id.dialog_text_info));
        assertEquals(R.drawable.prenda_dialog, image(prenda, R.id.imageViewRonda));
        assertEquals(1, MainActivity.ultPosParticipante);
    }

    @Test
    public void aSinglePlayerIsHisOwnNeighbourAndKeepsTheTurn() throws Exception {
        store("Ana");
        MainActivity activity = open(null);
        // Both neighbours of a lone player are that player, and each turn step wraps straight back
        // to 0.
        assertTrue(text(outcome(activity, 2), R.id.dialog_cronometro_titulo).contains("(Ana)"));
        assertTrue(text(outcome(activity, 3), R.id.dialog_cronometro_titulo).contains("(Ana)"));
        outcome(activity, 0);
        outcome(activity, 7);
        // Four outcomes at 5, 5, 10 and 5 give 25.
        assertEquals(25, percentage("Ana"));
        assertEquals(4, Actividad.listaCalculos.size());
        assertEquals(0, MainActivity.ultPosParticipante);
    }

    @Test
    public void quickPlayHidesTheScoreAndGivesTheGroupForfeit() throws Exception {
        // With no names the players stay empty while the drinks and the forfeit Cantar are stored,
        // so the group text shown below is chosen over a stored forfeit.
        store();
        MenuPrincipal menu = Robolectric.buildActivity(MenuPrincipal.class).setup().get();
        menu.findViewById(R.id.imageButtonSeleccionRapida).performClick();
        MainActivity activity = open(shadowOf(menu).getNextStartedActivity());
        for (int id : new int[] {R.id.textViewParticipante, R.id.progressBarAlcohol,
                R.id.progressBarAlcoholporcent, R.id.buttonVerResultados}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewrapido).getVisibility());

        Dialog prenda = outcome(activity, 4);
        assertEquals(activity.getString(
                R.string.el_grupo_de_jugadores_deben_determinar_una_prenda_la_cual_usted_debe_cumplir),
                text(prenda, R.id.dialog_text_info));
        // The everyone-drinks outcome still opens a dialog here but records nothing, and the turn
        // stays at 0.
        assertNotNull(outcome(activity, 6));
        assertTrue(Actividad.listaCalculos.isEmpty());
        assertEquals(0, MainActivity.ultPosParticipante);
    }
}
