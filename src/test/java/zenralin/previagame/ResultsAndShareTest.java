/*
 * Drives Resultados through its list rows, the photo-hint dialog, the flip to a player's summary
 * and back, the camera result that saves the after photo, and the share dialog, then runs
 * ShareOnFacebook on the intent it produces. Drinks come either from real roulette outcomes or go
 * straight into Actividad.listaCalculos. Native graphics mode makes the screen capture and photo
 * bitmaps hold real pixels and sizes. The helpers follow the order the screen shows things:
 * cerrarSugerenciaFoto for the hint on the first summary opened, then girar for the flip.
 */
package zenralin.previagame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zenralin.clases.Calculos;
import zenralin.clases.ShareOnFacebook;
import zenralin.dao.ItemDao;
import zenralin.dao.PersonaDao;
import zenralin.persistence.DatabaseManager;

/** Results screen (per-player summary, flip, photos, camera) and sharing it on Facebook: jobs 11 and 12. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // takescreen draws the screen into the shared picture
public class ResultsAndShareTest {

    private DatabaseManager manager;

    @Before
    public void setUp() throws Exception {
        // freshProcess then init gives each test reset state and a database bound to the test
        // application.
        TestSupport.freshProcess();
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        manager = DatabaseManager.getInstance();
    }

    @Test
    public void summaryOfAPlayerAfterTheirDrinksFlipsInTakesTheAfterPhotoAndFlipsBack() throws Exception {
        File antes = new File(Environment.getExternalStorageDirectory(), "antes.png");
        try (FileOutputStream out = new FileOutputStream(antes)) {
            // A 60x80 PNG in external storage serves as Ana's before photo; its width is checked
            // later.
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PersonaDao ana = persona("Ana", 0, antes.getPath());
        persona("Beto", 0, "");
        item("Vodka", 40);

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ana: fondo blanco; Beto: his right neighbour Ana drinks; Ana: everyone drinks; Beto: drinks.
        for (int outcome : new int[] {0, 2, 6, 7}) {
            TestSupport.outcome(main, outcome);
        }
        // The results button starts Resultados, and the recorded intent is what builds it.
        main.findViewById(R.id.buttonVerResultados).performClick();
        Resultados r = Robolectric.buildActivity(Resultados.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        View fila = r.getListView().getChildAt(0);
        assertEquals("Alcohol: %20", texto(fila, R.id.iconrow_client_tv_desc));

        // Opening a summary for the first time shows the photo hint, which is dismissed before the
        // flip runs.
        fila.findViewById(R.id.iconrow_client_tv_mas).performClick();
        cerrarSugerenciaFoto();
        girar();
        // After the flip, the list side child1 is gone and the summary side child3 is visible.
        assertEquals(View.GONE, r.findViewById(R.id.child1).getVisibility());
        assertEquals(View.VISIBLE, r.findViewById(R.id.child3).getVisibility());
        assertTrue(texto(r, R.id.textViewTitulo_resumen).startsWith("Ana : "));
        // Ana drank at outcomes 2 and 6 and took a fondo blanco at 0, giving two plain drinks and
        // one fondo blanco; all three are vodka, so 40 / 8 = 5.0.
        assertEquals("Cantidad de tragos: 2\nCantidad tragos fondo blanco: 1\nTotal de alcohol: 5.0% ",
                texto(r, R.id.textViewDetalle2_resumen));
        // Width 60 shows the before photo was loaded from antes.png.
        assertEquals(60, foto(r, R.id.resultados_imagen_antes).getWidth());

        r.findViewById(R.id.resultados_imagen_despues).performClick();
        Intent camara = shadowOf(r).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        Bitmap captura = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The camera result carries a 40x30 thumbnail under the data extra.
        shadowOf(r).receiveResult(camara, Activity.RESULT_OK, new Intent().putExtra("data", captura));
        File despues = new File(manager.getPersonDaoById(ana.getId()).getPathFotoDespues());
        // The after photo is saved in the PreviaGame folder of external storage,
        // Util.PATH_APPDIRs.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PreviaGame"), despues.getParentFile());
        byte[] jpeg = Files.readAllBytes(despues.toPath());
        // FF D8 is the JPEG start-of-image marker, so the file holds JPEG data.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));
        // The after button then shows the 40-wide capture.
        assertEquals(40, foto(r, R.id.resultados_imagen_despues).getWidth());

        r.findViewById(R.id.buttonVolver_resumen).performClick();
        girar();
        assertEquals(View.VISIBLE, r.findViewById(R.id.child1).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.child3).getVisibility());

        // Beto has no photos: his summary shows the layout's own images, not Ana's.
        r.getListView().getChildAt(1).findViewById(R.id.iconrow_client_tv_mas).performClick();
        // No hint dialog this time, since it shows only once, so the flip follows the click
        // directly.
        girar();
        // Beto drank at outcomes 6 and 7 with no fondo blanco; vodka again gives 5.0.
        assertEquals("Cantidad de tragos: 2\nCantidad tragos fondo blanco: 0\nTotal de alcohol: 5.0% ",
                texto(r, R.id.textViewDetalle2_resumen));
        // sameAs compares pixels with the layout's default drawables, so an image left over from
        // Ana's summary would fail.
        assertTrue(foto(r, R.id.resultados_imagen_antes).sameAs(imagen(r, R.drawable.caradelantes)));
        assertTrue(foto(r, R.id.resultados_imagen_despues).sameAs(imagen(r, R.drawable.caradespues)));
    }

    @Test
    public void alcoholFigureIsTheAverageGraduationOverAllTheirDrinksOverEightAndThePhotoHintShowsOnce() {
        persona("Ana", 0, "");
        PersonaDao beto = persona("Beto", 0, "");
        // Beto gets one fondo blanco of Fernet and one plain Vino, recorded straight into the
        // shared list.
        trago(item("Fernet", 30), beto, true);
        trago(item("Vino", 12), beto, false);
        Resultados r = Robolectric.buildActivity(Resultados.class).setup().get();
        ListView lista = r.getListView();

        shadowOf(lista).performItemClick(0);
        cerrarSugerenciaFoto();
        girar();
        // Ana, with no drinks at all, must show 0.0 alcohol, not the NaN that an average over zero
        // drinks would give.
        assertEquals("Cantidad de tragos: 0\nCantidad tragos fondo blanco: 0\nTotal de alcohol: 0.0% ",
                texto(r, R.id.textViewDetalle2_resumen));

        r.findViewById(R.id.buttonVolver_resumen).performClick();
        girar();
        // Item clicks on the list open a summary just as the row's button does.
        shadowOf(lista).performItemClick(1);
        girar();
        // (30 + 12) / 2 = 21, shown as 21 / 8
        assertEquals("Cantidad de tragos: 1\nCantidad tragos fondo blanco: 1\nTotal de alcohol: 2.625% ",
                texto(r, R.id.textViewDetalle2_resumen));
        // Only the hint from the first summary was ever shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void anAfterPhotoTakenWhileTheScreenIsRecreatedGoesToTheChosenPlayer() {
        persona("Ana", 0, "");
        PersonaDao beto = persona("Beto", 0, "");
        ActivityController<Resultados> c = Robolectric.buildActivity(Resultados.class).setup();
        // Beto is chosen at position 1, and the camera is started for him.
        shadowOf(c.get().getListView()).performItemClick(1);
        c.get().findViewById(R.id.resultados_imagen_despues).performClick();
        // The camera app is in front while the system recreates the screen behind it.
        Resultados r = c.recreate().get();
        // The result arrives on the recreated instance with request code 1; the chosen player must
        // survive recreation for the file to land on Beto.
        r.onActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        assertTrue(new File(manager.getPersonDaoById(beto.getId()).getPathFotoDespues()).exists());
    }

    @Test
    public void shareWritesThePostWithItsTextAndTheScreenPicture() throws Exception {
        persona("Ana", 0, "");
        Resultados r = resumenDe();
        // The share button opens a dialog prefilled with the download_now string.
        r.findViewById(R.id.imageButtonFacebook_resumen).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        EditText texto = dialogo.findViewById(R.id.editText_text_facebookdialog);
        assertEquals(r.getString(R.string.download_now_the_best_drinking_game_for_android),
                texto.getText().toString());
        // The spaces around the text are trimmed from the message placed in the intent.
        texto.setText(" Ana gano la previa ");
        dialogo.findViewById(R.id.button_si_facebookdialog).performClick();
        // Confirming closes the dialog and starts ShareOnFacebook with the message and the path of
        // glup.jpg in external storage.
        assertFalse(dialogo.isShowing());

        Intent share = shadowOf(r).getNextStartedActivity();
        assertEquals(ShareOnFacebook.class.getName(), share.getComponent().getClassName());
        assertEquals("Ana gano la previa", share.getStringExtra("facebookMessage"));
        File pantalla = new File(Environment.getExternalStorageDirectory(), "glup.jpg");
        assertEquals(pantalla.getPath(), share.getStringExtra("facebookPhotoSelec"));
        Bitmap captura = BitmapFactory.decodeFile(pantalla.getPath());
        // The capture is as wide as the window's decor view, so it covers the whole screen.
        assertEquals(r.getWindow().getDecorView().getWidth(), captura.getWidth());

        ShareOnFacebook s = Robolectric.buildActivity(ShareOnFacebook.class, share).setup().get();
        TextView vista = s.findViewById(R.id.textview_text_facebookdialog);
        assertEquals("Ana gano la previa", vista.getText().toString());
        // Index 3 of getCompoundDrawables is the bottom slot, where the picture goes.
        assertNotNull(vista.getCompoundDrawables()[3]);
        s.findViewById(R.id.FacebookShareButton).performClick();
        // idle lets the asynchronous upload complete and its callback run.
        TestSupport.idle();

        File[] post = new File(Environment.getExternalStorageDirectory(), "facebook").listFiles();
        // Sorted by name, so the .png picture comes before the message file, whose bytes are the
        // text in UTF-8.
        Arrays.sort(post);
        assertEquals(2, post.length);
        assertTrue(post[0].getName().endsWith(".png"));
        // The height matches the capture's, so the full-size picture was uploaded, not the halved
        // one on screen.
        assertEquals(captura.getHeight(), BitmapFactory.decodeFile(post[0].getPath()).getHeight());
        assertEquals("Ana gano la previa", new String(Files.readAllBytes(post[1].toPath()), "UTF-8"));
        assertEquals(s.getString(R.string.message_posted_to_your_facebook_wall), toast());
        assertTrue(s.isFinishing());
    }

    @Test
    public void emptyTextKeepsTheDialogAndNotSharingPostsNothing() {
        persona("Ana", 0, "");
        Resultados r = resumenDe();
        r.findViewById(R.id.imageButtonFacebook_resumen).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        EditText texto = dialogo.findViewById(R.id.editText_text_facebookdialog);
        // Text of only spaces counts as empty: a plain toast asks for it, the dialog stays open
        // and nothing starts.
        texto.setText("   ");
        dialogo.findViewById(R.id.button_si_facebookdialog).performClick();
        assertEquals("Complete all fields to continue", ShadowToast.getTextOfLatestToast());
        assertTrue(dialogo.isShowing());
        assertNull(shadowOf(r).getNextStartedActivity());

        texto.setText("salud");
        dialogo.findViewById(R.id.button_si_facebookdialog).performClick();
        ShareOnFacebook s = Robolectric.buildActivity(ShareOnFacebook.class, shadowOf(r).getNextStartedActivity())
                .setup().get();
        // Declining closes ShareOnFacebook, and no facebook folder is ever created.
        s.findViewById(R.id.FacebookShareNotButton).performClick();
        TestSupport.idle();
        assertTrue(s.isFinishing());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "facebook").exists());
    }

    @Test
    public void withNoPlayersResultsToastsAndCloses() {
        Resultados r = Robolectric.buildActivity(Resultados.class).setup().get();
        // With no players, the results screen toasts and finishes at once.
        assertEquals(r.getString(R.string.no_people_added), toast());
        assertTrue(r.isFinishing());
    }

    /**
     * Stores a player with the given accumulated percentage and before-photo path, where an empty
     * path means no before photo; the stored object carries the id used later.
     */
    private PersonaDao persona(String nombre, int porcentaje, String fotoAntes) {
        PersonaDao p = new PersonaDao(nombre, "F", 0);
        p.setPorcentajeAcum(porcentaje);
        p.setPathFotoAntes(fotoAntes);
        manager.addOrUpdatePersona(p);
        return p;
    }

    private ItemDao item(String nombre, double graduacion) {
        ItemDao i = new ItemDao();
        i.setNombre(nombre);
        i.setGraduacion(graduacion);
        manager.addItem(i);
        return i;
    }

    /** A drink as the roulette records it. */
    private static void trago(ItemDao item, PersonaDao persona, boolean fondoBlanco) {
        Calculos c = new Calculos();
        c.setIdItem(item.getId());
        c.setIdPersona(persona.getId());
        c.setFondoBlanco(fondoBlanco);
        // listaCalculos is static, so the drink reaches any Resultados built later in the same
        // test.
        Actividad.listaCalculos.add(c);
    }

    private Resultados resumenDe() {
        // Opens the first player's summary, dismisses the first-time hint and completes the flip;
        // both callers have added only Ana.
        Resultados r = Robolectric.buildActivity(Resultados.class).setup().get();
        r.getListView().getChildAt(0).findViewById(R.id.iconrow_client_tv_mas).performClick();
        cerrarSugerenciaFoto();
        girar();
        return r;
    }

    private static void cerrarSugerenciaFoto() {
        Dialog sugerencia = ShadowDialog.getLatestDialog();
        // Checks that the latest dialog is the photo hint before cancelling it.
        assertNotNull(sugerencia.findViewById(R.id.textviewFotoPost));
        sugerencia.findViewById(R.id.dialog_foto_cancel).performClick();
        assertFalse(sugerencia.isShowing());
    }

    /** Lets both halves of the flip run (600 ms, then 1500 ms). */
    private static void girar() {
        // 2500 ms covers the 600 + 1500 = 2100 ms of both halves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
    }

    private static String texto(Object en, int id) {
        // Works from an activity or from a list row.
        View v = en instanceof Activity ? ((Activity) en).findViewById(id) : ((View) en).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static Bitmap foto(Activity a, int id) {
        // Fails with a ClassCastException if the button's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) ((ImageButton) a.findViewById(id)).getDrawable()).getBitmap();
    }

    private static Bitmap imagen(Activity a, int drawable) {
        return ((BitmapDrawable) a.getDrawable(drawable)).getBitmap();
    }

    private static String toast() {
        // Toasts from Util.getToast carry their text in the custom layout's textoToast view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textoToast)).getText().toString();
    }
}
