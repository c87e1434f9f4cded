/*
 * Drives EditActivity's four tools through their buttons and row lists, and checks the result on
 * the drawn photo pixels as well as in view state. Each test gets a fresh editor from the @Before
 * method. Helpers click a tool button and idle the main looper so posted work runs, tap rows, read
 * the labels and find the overlay. Colour checks compare the centre pixel channel by channel
 * within a tolerance of 3.
 */
package tb.smoke.effects.photo.editor.smokeeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

import tb.smoke.effects.photo.editor.smokeeditor.activity.EditActivity;
import tb.smoke.effects.photo.editor.smokeeditor.views.OverlayImageView;

@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {
    private EditActivity editor;

    @Before
    public void open() throws Exception {
        // JUnit runs this before each test, so every test starts from its own editor built by
        // TestPhotos on a photo made with the arguments "p.png", 200 and 100.
        editor = TestPhotos.editor(TestPhotos.photo("p.png", 200, 100)).get();
    }

    private ViewGroup tool(int button, int list) {
        editor.findViewById(button).performClick();
        // Runs the work the click posted to the main looper before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return editor.findViewById(list);
    }

    private void pick(ViewGroup list, int row) {
        TestPhotos.tapChild(list, list.getChildAt(row));
    }

    /**
     * Joins each row's text with a trailing comma, which is why the expected strings end in ",".
     */
    private String labels(ViewGroup list, int textId) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            s.append(((TextView) list.getChildAt(i).findViewById(textId)).getText()).append(',');
        }
        return s.toString();
    }

    private OverlayImageView overlay() {
        ViewGroup photo = editor.findViewById(R.id.rlphoto);
        // Exactly one child means picking a second smoke replaced the overlay instead of adding
        // another.
        assertEquals(1, photo.getChildCount());
        OverlayImageView view = (OverlayImageView) photo.getChildAt(0);
        assertTrue(view.isActive());
        return view;
    }

    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.rel_img)).getDrawable()).getBitmap();
    }

    private int center(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private int smokeShown(String asset) throws Exception {
        // The tag names the asset, so the check confirms which smoke was bound before any pixels
        // are compared.
        assertEquals(asset, overlay().getTag());
        int drawn = center(TestPhotos.draw(editor.findViewById(R.id.rlphoto)));
        // A colour of -1 has 255 in every channel, so the expected value is the asset's own centre
        // pixel: 200 * 255 / 255 = 200.
        assertNear(center(BitmapFactory.decodeStream(editor.getAssets().open(asset))), -1, drawn);
        // Returned so the tint test can use the untinted pixel as its reference.
        return drawn;
    }

    private static void assertNear(int pixel, int colour, int actual) {
        // Steps through the four 8-bit channels; each must equal pixel times colour over 255
        // within 3, which is what MULTIPLY tinting gives.
        for (int s = 0; s < 32; s += 8) {
            assertEquals((pixel >> s & 255) * (colour >> s & 255) / 255f, actual >> s & 255, 3);
        }
    }

    /** Named rows in asset order scroll sideways; a pick puts, then replaces, the overlay. */
    @Test
    public void smokeListScrollsAndPutsThePickedSmokeOnThePhoto() throws Exception {
        ViewGroup list = tool(R.id.iv_smoke, R.id.hlv_smoke);
        assertEquals("None,Mix,Blue,SeaGreen,Lovender,Red,Pink,HotRed,Flash,Celeste,Sea,SkyBlue,Maroon,BabyPink,"
                + "Yellow,Parrot,Thunder,HotRed,Pink,", labels(list, R.id.txt_name));
        // The thumbnails follow the asset names in string order, so "10" to "18" sort between "1"
        // and "2".
        String[] order = "0,1,10,11,12,13,14,15,16,17,18,2,3,4,5,6,7,8,9".split(",");
        for (int i = 0; i < 19; i++) {
            ImageView thumb = list.getChildAt(i).findViewById(R.id.item_sticker);
            assertEquals("smoke/smoke_" + order[i] + ".png", thumb.getTag());
            assertNotNull(thumb.getDrawable());
        }
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int a = 0; a < 3; a++) {
            // A down at x 250, a move to 150 and an up, all at y 40, so the rows should scroll
            // about 100 px to the left.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * a, actions[a], a == 0 ? 250 : 150, 40, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The first row's left edge has moved more than 50 px past the list's edge, which shows
        // the drag scrolled the rows.
        assertTrue(list.getChildAt(0).getLeft() < -50);

        pick(list, 2);
        smokeShown("smoke/smoke_10.png");
        // A second pick must swap the asset of the same single overlay.
        pick(list, 3);
        smokeShown("smoke/smoke_11.png");
    }

    /** Tinted swatches; a pick multiplies the overlay by its colour and frames its row. */
    @Test
    public void adjustTintsTheSmokeWithTheTappedColour() throws Exception {
        // A smoke must be bound first, since the tint acts on the active overlay.
        pick(tool(R.id.iv_smoke, R.id.hlv_smoke), 2);
        int before = smokeShown("smoke/smoke_10.png");
        ViewGroup list = tool(R.id.iv_adjust, R.id.hlv_color);
        assertEquals(30, list.getChildCount());
        int[] colours = {0xFFFF5252, 0xFF3E2723};
        for (int i = 0; i < 2; i++) {
            // Rows 1 and 29, the first and last after row 0; each swatch's centre must be exactly
            // its colour.
            ImageView swatch = list.getChildAt(1 + 28 * i).findViewById(R.id.item_sticker);
            assertEquals(colours[i], center(((BitmapDrawable) swatch.getDrawable()).getBitmap()));
        }
        pick(list, 1);
        // Each channel of the drawn centre must be the untinted value times the colour's channel
        // over 255.
        assertNear(before, 0xFFFF5252, center(TestPhotos.draw(editor.findViewById(R.id.rlphoto))));
        // Only the tapped row shows its frame.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.thumb_frame).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.thumb_frame).getVisibility());
    }

    @Test
    public void opacityBarSetsTheSmokeAlpha() {
        pick(tool(R.id.iv_smoke, R.id.hlv_smoke), 2);
        tool(R.id.iv_opecity, R.id.ll_seekbar);
        ((SeekBar) editor.findViewById(R.id.seek_sideblur)).setProgress(40);
        // 40 percent gives 40 * 255 / 100 = 102 as the image alpha.
        assertEquals("40%", ((TextView) editor.findViewById(R.id.txt_cloud)).getText().toString());
        assertEquals(102, overlay().getImageAlpha());
    }

    /** Effects map the photo through their tables; None restores it. */
    @Test
    public void effectsFilterThePhotoAndNoneRestoresIt() {
        Bitmap original = shown();
        ViewGroup list = tool(R.id.iv_effect, R.id.hlv_effect);
        assertEquals("None,X-pro,Inkwell,Gingham,Moon,Lark,Reyes,Juno,Slumber,Creama,Ludwing,Aden,Sierra,Amaro,"
                + "Mayfair,Rise,Hudson,", labels(list, R.id.text));
        pick(list, 2);
        // Pixel values fixed for this photo; a change to an effect's table changes them.
        assertEquals(0xFF4C4C4C, shown().getPixel(10, 50));
        pick(list, 3);
        assertEquals(0xFFFE3C3C, shown().getPixel(10, 50));
        pick(list, 0);
        // sameAs compares pixels, so None must give back the unfiltered photo and not an
        // approximation of it.
        assertTrue(shown().sameAs(original));
    }

    @Test
    public void eachToolShowsOnlyItsOwnPanel() {
        int[] buttons = {R.id.iv_smoke, R.id.iv_adjust, R.id.iv_opecity, R.id.iv_effect};
        int[] panels = {R.id.hlv_smoke, R.id.hlv_color, R.id.ll_seekbar, R.id.hlv_effect};
        PorterDuffColorFilter white = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        // Clicking in reverse order checks that each click also clears the panel and the button
        // tint left by the previous tool.
        for (int i = 3; i >= 0; i--) {
            editor.findViewById(buttons[i]).performClick();
            for (int j = 0; j < 4; j++) {
                assertEquals(i == j, editor.findViewById(panels[j]).getVisibility() == View.VISIBLE);
                // PorterDuffColorFilter equality compares colour and mode, so only the current
                // tool's button may carry the white SRC_ATOP filter.
                assertEquals(i == j, white.equals(((ImageView) editor.findViewById(buttons[j])).getColorFilter()));
            }
        }
    }

    @Test
    public void aFileThatIsNotAnImageGivesTheToastAndBindsNothing() throws Exception {
        // A .png-named file holding nine zero bytes, which is not an image.
        editor = TestPhotos.editor(Files.write(Files.createTempFile("x", ".png"), new byte[9]).toFile()).get();
        assertEquals("Couldn't handle this image, It has large size!", ShadowToast.getTextOfLatestToast());
        assertNull(((ImageView) editor.findViewById(R.id.rel_img)).getDrawable());
        assertNull(((ImageView) editor.findViewById(R.id.gpuview)).getDrawable());
        // No click listener on the smoke button shows that the tools were never bound for a photo
        // that failed to load.
        assertFalse(editor.findViewById(R.id.iv_smoke).hasOnClickListeners());
    }
}
