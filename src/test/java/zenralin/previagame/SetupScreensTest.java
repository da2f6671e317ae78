/*
 * Walks the setup screens under Robolectric from an empty database: the players, drinks and
 * forfeits lists and their add and edit forms. Tests open screens through screen, which builds,
 * sets up and idles an activity, fill fields with type and submit with click. They then check both
 * the views and the stored rows through the shared DatabaseManager. A list screen is brought back
 * after a form closes with refresh, and row buttons and the confirm dialog are driven by press and
 * confirm. Deletions are checked as soft: the list query returns null while the lookup by id still
 * finds the row.
 */
package zenralin.previagame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import zenralin.clases.Calculos;
import zenralin.clases.Constantes;
import zenralin.dao.ItemDao;
import zenralin.dao.PersonaDao;
import zenralin.persistence.DatabaseManager;

/** Jobs 3 to 8: the players, drinks and forfeits lists and their add / edit forms, from an empty database. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetupScreensTest {

    /**
     * Set in setUp; read by the tests to check what the screens stored.
     */
    private DatabaseManager db;

    @Before
    public void setUp() throws Exception {
        // Each test begins from reset process state, then a database bound to the test
        // application.
        TestSupport.freshProcess();
        DatabaseManager.init(RuntimeEnvironment.getApplication()); // as MenuPrincipal does
        db = DatabaseManager.getInstance();
    }

    /** Job 3: first player on an empty database, tap highlights / clears, edit, soft delete, continue, back. */
    @Test
    public void playersList() {
        ActivityController<SeleccionPersonas> c = screen(SeleccionPersonas.class, null);
        SeleccionPersonas list = c.get();
        ListView lv = list.getListView();
        // An empty list shows one placeholder row whose text sits in android.R.id.text1, not in
        // the adapter's own row layout.
        assertEquals("No hay personas agregadas.", text(lv.getChildAt(0), android.R.id.text1));

        AbmPersona form = open(AbmPersona.class, list, R.id.listamain_add_person);
        type(form, R.id.editTextNombre_form, "Ana");
        click(form, R.id.buttonSend_form);
        refresh(c);
        assertEquals("Ana", text(lv.getChildAt(0), R.id.textViewAdapterListview_texto1));
        // A tap sent as touch events highlights the row; a second tap returns it to the light blue
        // background.
        tap(lv, 0);
        assertEquals(colour(R.color.blacklight_tansparent), bg(lv.getChildAt(0)));
        tap(lv, 0);
        assertEquals(colour(R.color.light_blue_transparent), bg(lv.getChildAt(0)));

        // The edit button starts AbmPersona with an intent that loads the stored name and sex
        // selection into the form.
        press(lv, R.id.ImageButtonAdapter_edit);
        AbmPersona edit = screen(AbmPersona.class, shadowOf(list).getNextStartedActivity()).get();
        assertEquals("Ana", text(edit, R.id.editTextNombre_form));
        assertEquals(2, ((Spinner) edit.findViewById(R.id.spinnerSexo)).getSelectedItemPosition());
        type(edit, R.id.editTextNombre_form, "Ana Paula");
        click(edit, R.id.buttonSend_form);
        // Editing updates the same player, so exactly one row remains.
        assertEquals("Ana Paula", db.getAllPersona().get(0).getNombre());
        assertEquals(1, db.getAllPersona().size());

        refresh(c);
        int id = db.getAllPersona().get(0).getId();
        // The id is read before deleting, since getAllPersona returns null afterwards while the
        // row stays stored with isDeleted 1.
        press(lv, R.id.ImageButtonAdapter_delete);
        confirm();
        assertNull(db.getAllPersona());
        assertEquals(1, db.getPersonDaoById(id).getIsDeleted());
        assertEquals("No hay personas agregadas.", text(lv.getChildAt(0), android.R.id.text1));

        assertEquals(SeleccionItems.class.getName(), next(list, R.id.listamain_continue));
        // Keys other than back, such as volume, are left to the system.
        assertFalse(list.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // With a result in Actividad.listaCalculos, back first shows a dialog and the screen
        // finishes only once it is confirmed.
        Actividad.listaCalculos.add(new Calculos());
        click(list, R.id.listamain_back);
        assertFalse(list.isFinishing());
        confirm();
        assertTrue(list.isFinishing());
    }

    /** Job 4: photo hint, name required, sex, colour dialog, camera photo kept as the before-photo, also on edit. */
    @Test
    public void playerForm() throws Exception {
        AbmPersona form = screen(AbmPersona.class, null).get();
        // Opening the form shows a photo hint dialog first; its cancel button closes it.
        Dialog hint = ShadowDialog.getLatestDialog();
        assertNotNull(hint.findViewById(R.id.textviewFotoPost));
        hint.findViewById(R.id.dialog_foto_cancel).performClick();
        assertFalse(hint.isShowing());

        // An empty name is refused: the field gets an error, the form stays open and nothing is
        // stored.
        click(form, R.id.buttonSend_form);
        assertEquals("Campo requerido", error(form, R.id.editTextNombre_form));
        assertFalse(form.isFinishing());
        assertNull(db.getAllPersona());

        type(form, R.id.editTextNombre_form, "Lola");
        ((Spinner) form.findViewById(R.id.spinnerSexo)).setSelection(1);
        // Picking black closes the colour dialog, gives the button the bton_negro background with
        // white text, and is stored as colour 3.
        click(form, R.id.btnChangeColors);
        Dialog colours = ShadowDialog.getLatestDialog();
        colours.findViewById(R.id.buttonNegro).performClick();
        assertFalse(colours.isShowing());
        Button colour = form.findViewById(R.id.btnChangeColors);
        assertEquals(R.drawable.bton_negro, shadowOf(colour.getBackground()).getCreatedFromResId());
        assertEquals(Color.WHITE, colour.getCurrentTextColor());

        click(form, R.id.btnChangeImagen);
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        Bitmap shot = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        // The camera result carries a 16x16 red bitmap in the data extra, which the form writes as
        // a JPEG under PreviaGame on external storage and keeps as the before-photo path.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        click(form, R.id.buttonSend_form);

        assertEquals("La persona fue agregada correctamente", toast());
        PersonaDao p = db.getAllPersona().get(0);
        assertEquals("F", p.getSexo());
        assertEquals(3, p.getColor());
        File photo = new File(p.getPathFotoAntes());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PreviaGame"), photo.getParentFile());
        try (FileInputStream in = new FileInputStream(photo)) {
            assertEquals(0xFF, in.read()); // JPEG start-of-image marker
            assertEquals(0xD8, in.read());
        }

        // Editing without a new photo keeps the stored before-photo.
        AbmPersona edit = screen(AbmPersona.class, new Intent().putExtra("MODE", Constantes.EDITMODE)
                .putExtra(Constantes.EXTRAKEY_ID, p.getId())).get();
        click(edit, R.id.buttonSend_form);
        assertEquals(photo.getAbsolutePath(), db.getPersonDaoById(p.getId()).getPathFotoAntes());
    }

    /** Job 5: first drink, its graduation, tap highlight, edit, soft delete, continue to forfeits. */
    @Test
    public void drinksList() {
        ActivityController<SeleccionItems> c = screen(SeleccionItems.class, null);
        SeleccionItems list = c.get();
        ListView lv = list.getListView();
        assertEquals("No hay bebidas cargadas.", text(lv.getChildAt(0), android.R.id.text1));

        AbmItem form = open(AbmItem.class, list, R.id.listamain_add_item);
        type(form, R.id.editTextNombreBeb_form, "Fernet");
        // Graduation is typed as text and listed with a percent sign: 39.5 appears as 39.5 %.
        type(form, R.id.editTextGraduacion_form, "39.5");
        click(form, R.id.buttonSend_form);
        assertEquals("La bebida fue agregada correctamente.", toast());
        refresh(c);
        View row = lv.getChildAt(0);
        assertEquals("Fernet", text(row, R.id.textViewAdapterListview_texto1));
        assertEquals("39.5 %", text(row, R.id.textViewAdapterListview_texto2));
        tap(lv, 0);
        assertEquals(colour(R.color.blacklight_tansparent), bg(lv.getChildAt(0)));

        press(lv, R.id.ImageButtonAdapter_edit);
        // The edit form shows the stored 39.5 back as text; typing 40 stores 40.0.
        AbmItem edit = screen(AbmItem.class, shadowOf(list).getNextStartedActivity()).get();
        assertEquals("39.5", text(edit, R.id.editTextGraduacion_form));
        type(edit, R.id.editTextGraduacion_form, "40");
        click(edit, R.id.buttonSend_form);
        ItemDao fernet = db.getAllItem().get(0);
        assertEquals(40.0, fernet.getGraduacion(), 0);

        refresh(c);
        // Soft delete: getAllItem returns null while getItembyId still finds the drink.
        press(lv, R.id.ImageButtonAdapter_delete);
        confirm();
        assertNull(db.getAllItem());
        assertNotNull(db.getItembyId(fernet.getId()));
        assertEquals("No hay bebidas cargadas.", text(lv.getChildAt(0), android.R.id.text1));
        // Continue leads to the forfeits screen even with no drinks left.
        assertEquals(SeleccionPrendas.class.getName(), next(list, R.id.listamain_continue_item));
    }

    /** Job 6: both fields required; a graduation that is no number is refused, a decimal comma reads as a point. */
    @Test
    public void drinkFormRules() {
        AbmItem form = screen(AbmItem.class, null).get();
        type(form, R.id.editTextNombreBeb_form, "Vino");
        // With only the name filled, the name field has no error and only graduation is flagged,
        // together with a toast.
        click(form, R.id.buttonSend_form);
        assertNull(error(form, R.id.editTextNombreBeb_form));
        assertEquals("Campo requerido", error(form, R.id.editTextGraduacion_form));
        assertEquals("Por favor complete los campos requeridos", toast());
        assertFalse(form.isFinishing());
        assertNull(db.getAllItem());

        // Text that is not a number gets the example as its error and nothing is saved.
        type(form, R.id.editTextGraduacion_form, "abc");
        click(form, R.id.buttonSend_form);
        assertEquals("Ejemplo: 39.5", error(form, R.id.editTextGraduacion_form));
        assertFalse(form.isFinishing());
        assertNull(db.getAllItem());

        // 12,5 is read as 12.5 and saves, which finishes the form.
        type(form, R.id.editTextGraduacion_form, "12,5");
        click(form, R.id.buttonSend_form);
        assertTrue(form.isFinishing());
        assertEquals(12.5, db.getAllItem().get(0).getGraduacion(), 0);
    }

    /** Job 7: continue needs drinks (toasts otherwise); a forfeit is listed and soft-deleted; closing frees the sounds. */
    @Test
    public void forfeitsList() {
        ActivityController<SeleccionPrendas> c = screen(SeleccionPrendas.class, null);
        SeleccionPrendas list = c.get();
        ListView lv = list.getListView();
        assertEquals("No hay prendas agregadas.", text(lv.getChildAt(0), android.R.id.text1));
        click(list, R.id.listamain_continue);
        // Two toasts have been shown by now, the latest asking for drinks, and no screen starts
        // while no drink is stored.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Add some drink to the list, please", toast());
        assertNull(shadowOf(list).getNextStartedActivity());

        AbmPrenda form = open(AbmPrenda.class, list, R.id.listamain_add_prenda);
        type(form, R.id.editTextDescripcion_form, "Bailar");
        click(form, R.id.buttonSend_form_prenda);
        refresh(c);
        assertEquals("Bailar", text(lv.getChildAt(0), R.id.textViewAdapterListview_texto1));
        // Read before deleting, since getAllPrenda returns null afterwards.
        int id = db.getAllPrenda().get(0).getId();
        press(lv, R.id.ImageButtonAdapter_delete);
        confirm();
        assertNull(db.getAllPrenda());
        assertNotNull(db.getPrendaDaoById(id));

        // One stored drink is enough for continue to start MainActivity.
        ItemDao drink = new ItemDao();
        drink.setNombre("Birra");
        db.addItem(drink);
        assertEquals(MainActivity.class.getName(), next(list, R.id.listamain_continue));

        // Both players are read from their fields before the screen is torn down; each must reach
        // END, the state after release.
        MediaPlayer gup = ReflectionHelpers.getField(list, "mPlayer");
        MediaPlayer tick = ReflectionHelpers.getField(list, "mPlayerOn");
        c.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(gup).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(tick).getState());
    }

    /** Job 8: description required; add toasts, edit fills the form and updates the same forfeit. */
    @Test
    public void forfeitForm() {
        AbmPrenda form = screen(AbmPrenda.class, null).get();
        // An empty description gets the required-field error and nothing is stored.
        click(form, R.id.buttonSend_form_prenda);
        assertEquals("Campo requerido", error(form, R.id.editTextDescripcion_form));
        assertNull(db.getAllPrenda());
        type(form, R.id.editTextDescripcion_form, "Cantar");
        click(form, R.id.buttonSend_form_prenda);
        assertEquals("La prenda fué agregada correctamente", toast());

        // A new list screen shows the stored forfeit as its first row, whose edit button opens the
        // form filled in.
        SeleccionPrendas list = screen(SeleccionPrendas.class, null).get();
        press(list.getListView(), R.id.ImageButtonAdapter_edit);
        AbmPrenda edit = screen(AbmPrenda.class, shadowOf(list).getNextStartedActivity()).get();
        assertEquals("Cantar", text(edit, R.id.editTextDescripcion_form));
        type(edit, R.id.editTextDescripcion_form, "Cantar un tango");
        click(edit, R.id.buttonSend_form_prenda);
        // The edit changes the text of the same forfeit rather than adding a second one.
        assertEquals(1, db.getAllPrenda().size());
        assertEquals("Cantar un tango", db.getAllPrenda().get(0).getDescripcion());
    }

    /**
     * intent may be null; idling after setup runs work the screen posted while starting.
     */
    private static <T extends Activity> ActivityController<T> screen(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        TestSupport.idle();
        return c;
    }

    /**
     * Fails if the button starts a screen other than cls, before building anything.
     */
    private static <T extends Activity> T open(Class<T> cls, Activity from, int button) {
        click(from, button);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return screen(cls, intent).get();
    }

    /**
     * Consumes the started intent, so a later getNextStartedActivity sees the one after it.
     */
    private static String next(Activity from, int button) {
        click(from, button);
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** Coming back to a list screen from a form. */
    private static void refresh(ActivityController<?> c) {
        c.pause().resume();
        TestSupport.idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.idle();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
        TestSupport.idle();
    }

    private static CharSequence error(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    /** A row's edit or delete button (first row). */
    private static void press(ListView lv, int id) {
        // Always row 0, so callers press buttons only when the item they mean is listed first.
        lv.getChildAt(0).findViewById(id).performClick();
    }

    /**
     * The latest dialog must be an AlertDialog; its positive button confirms, and the idle lets
     * the confirmed change reach the list.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    private static String toast() { // custom view of Util.getToast
        // Fails with a null pointer if no toast has been shown yet.
        return text(ShadowToast.getLatestToast().getView(), R.id.textoToast);
    }

    /**
     * in must be an Activity or a View; anything else fails the cast.
     */
    private static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static int bg(View v) {
        // Works only for a row whose background is a plain ColorDrawable, as the highlight colours
        // checked here are.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private static int colour(int id) {
        // Resolves the colour resource to an ARGB int so it compares directly with bg.
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    /** A finger tap on a row's blank margin, through the list's touch handling (a disabled list ignores it). */
    private static void tap(ListView lv, int pos) {
        View row = lv.getChildAt(pos);
        // y is the middle of the row in the list's coordinates, taken from the row's top plus half
        // its height.
        float x = 3f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up 20 ms apart make a tap; the 500 ms idle lets the list's delayed tap and
        // click callbacks run before the test reads the row.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
