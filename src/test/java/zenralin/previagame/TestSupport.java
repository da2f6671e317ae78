package zenralin.previagame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import zenralin.persistence.DatabaseManager;
import zenralin.rotation.MotionRunner;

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

    public static MotionRunner runner(Activity roulette) {
        return (MotionRunner) ((ViewGroup) roulette.findViewById(R.id.ln_roulete)).getChildAt(0);
    }

    /** Sends the outcome code as the spin's thread does when the ball stops (its handler is private). */
    public static Dialog outcome(Activity roulette, int code) throws Exception {
        Field field = MotionRunner.class.getDeclaredField("handlerThread");
        field.setAccessible(true);
        ((Handler) field.get(runner(roulette))).sendEmptyMessage(code);
        idle();
        return ShadowDialog.getLatestDialog();
    }
}
