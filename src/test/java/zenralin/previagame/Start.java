/*
 * Starts the app from its launcher intent under Robolectric and reports the first screen the
 * splash activity opens. `start` builds the splash activity and hands it to `waitForNextActivity`,
 * which polls until the splash has asked for another activity. `start` then builds that activity
 * from the captured intent and hands its decor view to `printTexts` and `save`. Work posted to the
 * main looper runs only when the shadow looper is idled, so each stage idles it before looking at
 * the results. `StartAndMenuTest` also calls `waitForNextActivity`, so its polling contract is
 * shared.
 */
package zenralin.previagame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program the way the launcher does, under Robolectric (its host here): launches
 * SpashActivity, lets its 1.5 s wait run out, launches the activity it opened (MenuPrincipal),
 * prints the texts on that screen and saves it as target/screenshots/MenuPrincipal.png.
 * Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The intent carries the action and category a launcher sends, so the splash activity is
        // started the same way as on a device.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // `setup()` drives the activity through create, start, postCreate, resume and visible, so
        // anything the splash posts during startup is already queued before polling begins.
        Activity splash = Robolectric.buildActivity(SpashActivity.class, launcher).setup().get();
        Intent next = waitForNextActivity(splash);
        if (next == null) {
            throw new AssertionError("the splash screen opened nothing");
        }
        // The target class is loaded by name from the intent's component, and `asSubclass` throws
        // `ClassCastException` if it is not an `Activity`. Passing the same intent gives the new
        // screen any extras the splash put in it.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Runs whatever the new screen queued during setup, so its views hold their settled texts
        // before they are printed and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        String name = screen.getClass().getSimpleName();
        System.out.println("Screen: " + name + " (title: " + screen.getTitle() + ")");
        printTexts(screen.getWindow().getDecorView());
        System.out.println("Saved " + save(screen, name).getPath());
    }

    /**
     * Makes at most 100 rounds, each idling the main looper and then sleeping 50 ms, and returns
     * null if no activity was requested by the last round. `peekNextStartedActivity` leaves the
     * intent in place, so a later `getNextStartedActivity` on the same activity still returns it.
     */
    static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Depth-first walk from the given view. A view that is not `VISIBLE` is skipped together with
     * all of its children. `TextView` subclasses such as `Button` are printed too, except those
     * with empty text.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static File save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A decor view that was never laid out has zero size, and `createBitmap` rejects a zero
        // dimension. So it is measured and laid out with `EXACTLY` specs at the display's full
        // pixel width and height.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. `mkdirs` creates the folder when it is
        // missing, and an earlier file of the same name is overwritten.
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
