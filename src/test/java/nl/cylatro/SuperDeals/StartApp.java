/*
 * Drives the app from its launcher intent under Robolectric. The splash activity is built, idled
 * and saved, then the intent it hands on starts the tabbed main activity, which is saved in turn.
 * If the main screen shows a dialog, that is saved as a third image. The AppRun started first is
 * stopped in the finally block even when a step throws.
 */
package nl.cylatro.SuperDeals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, not a test: Robolectric starts the launcher intent with the deals server
 * stand-in serving, follows the screens it opens, and writes a PNG of each to target/screens/.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRun run = new AppRun().start();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName("nl.cylatro.SuperDeals", DatabaseActivity.class.getName());
            Activity splash = Robolectric.buildActivity(DatabaseActivity.class, launcher).setup().get();
            // Runs the work posted to the main looper so the drawn screen includes it.
            shadowOf(Looper.getMainLooper()).idle();
            save("1-splash", splash.getWindow().getDecorView());
            AppRun.idleUntilFinished(splash);

            Intent next = AppRun.handedOn(splash, true);
            System.out.println("The splash screen opened " + next.getComponent().getShortClassName());
            Activity main = Robolectric.buildActivity(ActionBarTabsPager.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            save("2-main", main.getWindow().getDecorView());
            // Gives the most recently created dialog or null; the isShowing check skips one
            // already dismissed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                save("3-main-dialog", dialog.getWindow().getDecorView());
            }
        } finally {
            run.stop();
        }
    }

    static void save(String name, View view) throws Exception {
        File dir = new File("target/screens");
        // The mkdirs result is ignored, since it is false when the folder already exists.
        dir.mkdirs();
        // createBitmap throws on a zero size, so a view not yet laid out (0x0) gives a 1x1 image
        // instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // A file with the same name from an earlier run is overwritten.
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Wrote target/screens/" + name + ".png");
    }
}
