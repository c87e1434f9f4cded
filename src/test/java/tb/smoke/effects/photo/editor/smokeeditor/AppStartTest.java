/*
 * Starts the app the way a launcher does, from the manifest's launch intent rather than a named
 * class, so it checks the manifest wiring as well as the first screen.
 */
package tb.smoke.effects.photo.editor.smokeeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The README's start command: starts the activity the manifest names MAIN/LAUNCHER, as a launcher
 * would, and saves its screen as target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsTheLauncherAndSavesItsScreen() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Resolves the activity declared with MAIN and LAUNCHER; the class name below comes from
        // that intent's component.
        Intent main = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Class<? extends Activity> start = Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the lifecycle through resume and makes the window visible, so the views are
        // laid out before the capture.
        Activity activity = Robolectric.buildActivity(start, main).setup().get();
        View screen = activity.getWindow().getDecorView();
        // The decor view has a size only after that layout, and createBitmap needs both sides
        // above 0.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // A relative path, resolved against the test run's working directory.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(pkg + ".splashexit.LauncherActivity", start.getName());
        assertTrue(activity.findViewById(R.id.btn_pick).isShown());
    }
}
