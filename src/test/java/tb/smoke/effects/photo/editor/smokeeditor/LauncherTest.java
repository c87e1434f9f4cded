/*
 * Robolectric tests of the launcher screen: picking a photo through the system picker and opening
 * it in the editor, listing the pictures in the app's save folder on external storage, and the
 * size text that CreationAdapter formats. Tests make their files with TestPhotos or saved(), build
 * the activity with Robolectric, and read the intents it starts from the activity shadow, so no
 * real picker, editor or chooser runs unless the test builds it. theListFollowsTheFolder expects
 * the save folder to start empty.
 */
package tb.smoke.effects.photo.editor.smokeeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import adapters.CreationAdapter;

import tb.smoke.effects.photo.editor.smokeeditor.activity.EditActivity;
import tb.smoke.effects.photo.editor.smokeeditor.splashexit.LauncherActivity;
import tb.smoke.effects.photo.editor.smokeeditor.splashexit.adClass.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void aPickedPhotoOpensInTheEditor() throws Exception {
        File photo = TestPhotos.photo("gallery.png", 200, 100);
        Uri content = Uri.parse("content://media/external/images/media/7");
        // The picker returns a content Uri rather than a file, so the shadow resolver must serve
        // the photo's bytes under that Uri for the editor to load it.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(content, new FileInputStream(photo));

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.btn_pick).performClick();
        ShadowActivity shadow = shadowOf(launcher);
        // The click only records a for-result start on the shadow; no picker runs, and the intent
        // is read back to check what was asked for.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Hands the picker's answer back to the launcher, as if the user had chosen the photo,
        // which makes the launcher start the editor.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(content));

        Intent edit = shadow.getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor is built from the launcher's own intent, so it sees exactly the data and
        // extras the launcher sent.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.rel_img)).getDrawable()).getBitmap();
        // The photo is 200x100, red on the left half and blue on the right, with a green square
        // over x 80..120 and y 40..60. The points (10, 50) and (190, 50) lie outside that square,
        // so they must read pure red and pure blue.
        assertEquals(200, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(10, 50));
        assertEquals(Color.BLUE, shown.getPixel(190, 50));
        assertNotNull(((ImageView) editor.findViewById(R.id.gpuview)).getDrawable());
    }

    /**
     * Writes a file of the given number of zero bytes into the app's save folder, creating the
     * folder first. Only its name and size matter, not its contents.
     */
    private static File saved(String name, int bytes) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), AdConfig.folderName);
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /**
     * A RecyclerView makes no view holders until it has been measured and laid out. The 320x400
     * layout gives room for the rows, and a position that is not laid out yields null.
     */
    private static RecyclerView.ViewHolder row(LauncherActivity launcher, int position) {
        RecyclerView list = launcher.findViewById(R.id.rv_creation);
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Saved pictures are listed newest first with name and size; open, share and delete work on them. */
    @Test
    public void creationsAreListedOpenedSharedAndDeleted() throws Exception {
        // The zero-filled file is written first, and a real PNG is then moved in beside it under a
        // later name. The test expects that PNG in row 0 and the 2048-byte file in row 1.
        File older = saved("20260101_100000.jpeg", 2048);
        File newer = new File(older.getParentFile(), "20260102_100000.jpeg");
        TestPhotos.photo("p.png", 40, 20).renameTo(newer);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        RecyclerView list = launcher.findViewById(R.id.rv_creation);
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = row(launcher, 0), second = row(launcher, 1);
        assertEquals(newer.getName(), ((TextView) first.itemView.findViewById(R.id.txtTitle)).getText().toString());
        // 2048 bytes is 2048 / 1024 = 2, shown as a whole number of KB.
        assertEquals("Size : 2 KB", ((TextView) second.itemView.findViewById(R.id.img_size)).getText().toString());

        first.itemView.findViewById(R.id.iv_creationimage).performClick();
        Intent open = shadowOf(launcher).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Uri.fromFile(newer), open.getData());

        first.itemView.findViewById(R.id.imgShare).performClick();
        // Share wraps the real intent in a chooser, so the image type and stream are read from its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Delete on the second row removes the older file from disk and drops the adapter to one
        // item.
        second.itemView.findViewById(R.id.imgDelete).performClick();
        assertFalse(older.exists());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** An empty or missing folder lists nothing; a picture saved while away shows on return. */
    @Test
    public void theListFollowsTheFolder() throws Exception {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv_creation);
        assertEquals(0, list.getAdapter().getItemCount());
        // The file is written while the activity is paused, so the count reaches 1 only if the
        // list is read again on resume.
        controller.pause();
        saved("20260103_100000.jpeg", 10);
        controller.resume();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Sizes take the largest unit they exceed; a path that isn't a file is refused. */
    @Test
    public void formatSizeUnits() throws Exception {
        // The adapter is built with null for its last two arguments, since formatSize needs only
        // the file.
        CreationAdapter adapter = new CreationAdapter(RuntimeEnvironment.getApplication(), null, null);
        // Exactly 1024 bytes stays in B, so a unit is taken only once the size exceeds it. 1536 /
        // 1024 = 1.5 gives "1.5 KB", and 2097152 / (1024 * 1024) = 2 gives "2 MB" with no
        // decimals.
        assertEquals("1024 B", adapter.formatSize(saved("a.jpeg", 1024)));
        assertEquals("1.5 KB", adapter.formatSize(saved("b.jpeg", 1536)));
        assertEquals("2 MB", adapter.formatSize(saved("c.jpeg", 2097152)));
        try {
            // A directory is refused with IllegalArgumentException; fail() is reached only if
            // nothing is thrown.
            adapter.formatSize(Environment.getExternalStorageDirectory());
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
