package tb.smoke.effects.photo.editor.smokeeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;

import tb.smoke.effects.photo.editor.smokeeditor.activity.EditActivity;
import tb.smoke.effects.photo.editor.smokeeditor.splashexit.LauncherActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void aPickedPhotoOpensInTheEditor() throws Exception {
        File photo = TestPhotos.photo("gallery.png", 200, 100);
        Uri content = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(content, new FileInputStream(photo));

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.btn_pick).performClick();
        ShadowActivity shadow = shadowOf(launcher);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(content));

        Intent edit = shadow.getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.rel_img)).getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(10, 50));
        assertEquals(Color.BLUE, shown.getPixel(190, 50));
        assertNotNull(((ImageView) editor.findViewById(R.id.gpuview)).getDrawable());
    }
}
