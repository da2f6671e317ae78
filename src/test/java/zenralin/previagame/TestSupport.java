package zenralin.previagame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import zenralin.persistence.DatabaseManager;

/**
 * What every test starts from: the program's static state as a fresh process has it (Robolectric
 * keeps statics between tests), sounds that load, and mounted external storage.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void freshProcess() throws Exception {
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Actividad.listaCalculos.clear();
        Actividad.listaPersonas = null;
        Actividad.listaItems = null;
        Actividad.listaPrendas = null;
        Actividad.isSeleccionRapida = false;
        Actividad.isCorriendoRuleta = false;
        MainActivity.ultPosParticipante = 0;
        MainActivity.QuestionAnswered = false;
        MainActivity.correctAnswer = false;
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
