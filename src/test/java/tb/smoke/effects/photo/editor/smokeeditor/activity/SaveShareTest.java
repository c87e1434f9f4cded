/*
 * Tests of saving and sharing. done() makes AsyncTasks run inline, opens the editor on a 200x100
 * photo and taps Done. Done writes a JPEG into the AdConfig.folderName folder and starts
 * SaveActivity for result with code 11, and save() builds SaveActivity from that recorded intent.
 * Shares pass the picture through the media store: the resolver shadow records its inserts, and
 * each share's stream Uri must have the "media" authority. Each done() call resets the editor
 * field, which later steps of the same test read.
 */
package tb.smoke.effects.photo.editor.smokeeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import tb.smoke.effects.photo.editor.smokeeditor.R;
import tb.smoke.effects.photo.editor.smokeeditor.TestPhotos;
import tb.smoke.effects.photo.editor.smokeeditor.splashexit.adClass.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
    private EditActivity editor;

    /** Done writes the frame, trimmed to the photo, as a decodable JPEG that SaveActivity shows with its banner. */
    @Test
    public void doneSavesTheTrimmedFrame() throws Exception {
        SaveActivity save = save();
        File[] files = new File(Environment.getExternalStorageDirectory(), AdConfig.folderName).listFiles();
        assertEquals(1, files.length);
        // The name is eight digits, an underscore, six digits and ".jpeg".
        assertTrue(files[0].getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        // 320x160 keeps the 2:1 shape of the 200x100 photo, so area outside the photo was trimmed
        // away.
        assertEquals("320x160", saved.getWidth() + "x" + saved.getHeight());
        // (20, 20) lies in the red left half and (300, 20) in the blue right half, since 300 >
        // 160. The > 240 threshold allows for JPEG loss.
        assertTrue(Color.red(saved.getPixel(20, 20)) > 240 && Color.blue(saved.getPixel(300, 20)) > 240);
        Bitmap shown = ((BitmapDrawable) ((ImageView) save.findViewById(R.id.ivsharephoto)).getDrawable()).getBitmap();
        assertEquals("320x160", shown.getWidth() + "x" + shown.getHeight());
        assertEquals(1, ((ViewGroup) save.findViewById(R.id.adMobView)).getChildCount());
    }

    /** More opens the chooser; an installed WhatsApp gets the picture; missing Facebook and Instagram give the toast. */
    @Test
    public void sharesThePicture() throws Exception {
        SaveActivity save = save();
        // More opens a chooser whose inner SEND intent names no package, so pkg is null.
        save.findViewById(R.id.ivsharemore).performClick();
        Intent chooser = shadowOf(save).getNextStartedActivity();
        assertEquals("Share Image using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        checkShare(chooser.getParcelableExtra(Intent.EXTRA_INTENT), null);

        // With activity checking on, starting an intent that no activity resolves fails. The two
        // untargeted buttons have nothing registered, so they end in the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        shadowOf(save.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(save.getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
        save.findViewById(R.id.ivshare2).performClick();
        checkShare(shadowOf(save).getNextStartedActivity(), "com.whatsapp");
        save.findViewById(R.id.ivshare1).performClick();
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());
        save.findViewById(R.id.ivshare3).performClick();
        assertEquals("Instagram doesn't installed", ShadowToast.getTextOfLatestToast());
        // All these shares together make only one media store insert.
        assertEquals(1, shadowOf(save.getContentResolver()).getInsertStatements().size());
    }

    /** A picture the media store refuses gives a toast and shares nothing. */
    @Test
    public void aRefusedInsertSharesNothing() throws Exception {
        SaveActivity save = save();
        // Writes to the media row with id 1 now throw SecurityException. The toast must appear and
        // no activity may start.
        shadowOf(save.getContentResolver()).registerOutputStreamSupplier(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), () -> {
                    throw new SecurityException("no storage permission");
                });
        // Clears earlier records so that the assertNull concerns only this click.
        shadowOf(save).clearNextStartedActivities();
        save.findViewById(R.id.ivsharemore).performClick();
        assertEquals("Couldn't save the image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(save).getNextStartedActivity());
    }

    /** A picture that can't be written gives a toast and opens no save screen. */
    @Test
    public void aFailedWriteOpensNoSaveScreen() throws Exception {
        // The save folder's path is taken by a plain file, so the JPEG cannot be written under it.
        File folder = new File(Environment.getExternalStorageDirectory(), AdConfig.folderName);
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        done();
        assertEquals("Couldn't save the image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
    }

    /** Home closes SaveActivity, and the editor then finishes back to the launcher. */
    @Test
    public void homeFinishesBothScreens() throws Exception {
        SaveActivity save = save();
        save.findViewById(R.id.ivHome).performClick();
        assertTrue(save.isFinishing());
        // Home finishes the screen without inserting the picture into the media store.
        assertEquals(0, shadowOf(save.getContentResolver()).getInsertStatements().size());
        // Passing SaveActivity's result to the editor must make the editor finish as well.
        shadowOf(editor).receiveResult(new Intent(editor, SaveActivity.class),
                shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
        assertTrue(editor.isFinishing());
    }

    /** trimTransparent keeps the inclusive bounds of any visible pixel and gives null for a fully transparent picture. */
    @Test
    public void trimTransparentCropsToVisiblePixels() {
        // A new bitmap is fully transparent, so trimming gives null. Alpha 1 at (10, 5) still
        // counts as visible. Inclusive bounds give width 89 - 10 + 1 = 80 and height 44 - 5 + 1 =
        // 40, and (0, 0) and (79, 39) of the result are the original (10, 5) and (89, 44).
        Bitmap picture = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        // The activity is made without any lifecycle, since trimTransparent needs only the bitmap.
        EditActivity activity = new EditActivity();
        assertNull(activity.trimTransparent(picture));
        picture.setPixel(10, 5, 0x01ff0000);
        picture.setPixel(89, 44, Color.BLUE);
        Bitmap trimmed = activity.trimTransparent(picture);
        assertEquals(80, trimmed.getWidth());
        assertEquals(40, trimmed.getHeight());
        assertEquals(1, Color.alpha(trimmed.getPixel(0, 0)));
        assertEquals(Color.BLUE, trimmed.getPixel(79, 39));
    }

    /**
     * Consumes the for-result start that Done recorded; request code 11 marks the save screen.
     */
    private SaveActivity save() throws Exception {
        done();
        IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(11, started.requestCode);
        return Robolectric.buildActivity(SaveActivity.class, started.intent).setup().get();
    }

    /** Opens the editor on a photo and taps Done, the save running at once. */
    private void done() throws Exception {
        // Runs AsyncTask background work on the calling thread. Idling the looper then runs the
        // steps posted back to the main thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        editor = TestPhotos.editor(TestPhotos.photo("p.png", 200, 100)).get();
        editor.findViewById(R.id.iv_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A pkg of null means an untargeted share. The text extra must begin with the app name.
     */
    private static void checkShare(Intent share, String pkg) {
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(pkg, share.getPackage());
        assertEquals("image/*", share.getType());
        assertEquals("media", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(RuntimeEnvironment.getApplication().getString(R.string.app_name)));
    }
}
