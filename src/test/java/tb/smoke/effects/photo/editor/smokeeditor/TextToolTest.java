/*
 * Tests of the text tool. The iv_text button opens a dialog with an edit field, the afltext
 * preview, option buttons and the rvtext list used for fonts and colours. Done places a
 * StickerView in fl_sticker. Checks work on pixels: find() scans a drawn bitmap for one exact
 * colour, and inEdit() takes any pure red pixel in a drawn sticker as its edit frame. start()
 * builds a fresh editor for each test. Field d holds the latest dialog, so open() must run before
 * v(), click() or touch() checks.
 */
package tb.smoke.effects.photo.editor.smokeeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import editor.EditorState;
import editor.StickerView;
import tb.smoke.effects.photo.editor.smokeeditor.activity.EditActivity;
import tb.smoke.effects.photo.editor.smokeeditor.views.SolidColorDrawable;

@RunWith(RobolectricTestRunner.class)
public class TextToolTest {
    /**
     * The text colour before any swatch is chosen. find() matches exactly, so only solid pixels
     * count, not blended edges.
     */
    private static final int DEFAULT = Color.parseColor("#DE3546");
    private EditActivity a;
    private Dialog d;
    private ViewGroup fl;

    @Before
    public void start() throws Exception {
        a = TestPhotos.editor(TestPhotos.photo("p.png", 200, 100)).get();
        fl = a.findViewById(R.id.fl_sticker);
    }

    /** Types text, places it, and a second text sticker takes edit mode; a tap on the frame leaves it. */
    @Test
    public void typedTextIsPlacedAsTheActiveSticker() {
        open("Hi");
        // Typing shows the edit field and keeps the font and colour list hidden.
        assertTrue(v(R.id.edtext).isShown());
        assertFalse(v(R.id.rvtext).isShown());
        assertEquals("Hi", ((TextView) v(R.id.afltext)).getText().toString());
        click(R.id.done);
        assertFalse(d.isShowing());
        StickerView first = (StickerView) fl.getChildAt(0);
        // Pixels in DEFAULT in the drawn frame show the text was placed in its starting colour,
        // and the new sticker starts in edit mode.
        assertTrue(find(TestPhotos.draw(fl), DEFAULT)[2] > 0);
        assertTrue(inEdit(first));
        // Placing a second sticker moves edit mode to it and takes it off the first.
        open("Yo");
        click(R.id.done);
        assertEquals(2, fl.getChildCount());
        assertFalse(inEdit(first));
        assertTrue(inEdit((StickerView) fl.getChildAt(1)));
        // (5, 5) lies in the frame's corner, away from the centred stickers, so the tap clears
        // edit mode without hitting one.
        TestPhotos.tap(a.findViewById(R.id.frm_main), 5, 5);
        assertFalse(inEdit((StickerView) fl.getChildAt(1)));
    }

    @Test
    public void fontListShowsEveryFontInItsFaceAndSetsThePreviewFace() throws Exception {
        open("Hi");
        click(R.id.ivchangefont);
        RecyclerView rv = (RecyclerView) v(R.id.rvtext);
        List<String> fonts = new ArrayList<>();
        // Builds the expected list from assets/fonts with the "fonts/" prefix, the form used by
        // the row tags and by EditorState.fontPath.
        for (String f : a.getAssets().list("fonts")) {
            fonts.add("fonts/" + f);
        }
        assertTrue(fonts.contains(EditorState.fontPath) && fonts.size() > 1);
        // Every font must be a laid-out row, so the child count must equal the asset count.
        assertEquals(fonts.size(), rv.getChildCount());
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            tags.add(rv.getChildAt(i).getTag());
        }
        assertTrue(tags.containsAll(fonts));
        // The first two rows must draw differently, which shows each row renders in its own face.
        assertFalse(TestPhotos.draw(rv.getChildAt(0)).sameAs(TestPhotos.draw(rv.getChildAt(1))));
        // Takes a row other than the current font: row 1 if the current font is at 0, otherwise
        // row 0.
        View other = rv.getChildAt(tags.indexOf(EditorState.fontPath) == 0 ? 1 : 0);
        Bitmap before = TestPhotos.draw(v(R.id.afltext));
        other.performClick();
        idle();
        assertFalse(before.sameAs(TestPhotos.draw(v(R.id.afltext))));
    }

    @Test
    public void colourSwatchColoursThePreview() {
        open("Hi");
        click(R.id.ivchangecolor);
        RecyclerView rv = (RecyclerView) v(R.id.rvtext);
        // The third swatch. Its tag is a colour string, parsed with Color.parseColor for the
        // checks.
        View row = rv.getChildAt(2);
        int colour = Color.parseColor((String) row.getTag());
        assertTrue(row.findViewById(R.id.image).getBackground() instanceof SolidColorDrawable);
        // The row's centre must show the swatch colour, painted by its SolidColorDrawable
        // background.
        assertEquals(colour, TestPhotos.draw(row).getPixel(row.getWidth() / 2, row.getHeight() / 2));
        row.performClick();
        idle();
        Bitmap preview = TestPhotos.draw(v(R.id.afltext));
        // After the click, the preview must contain the swatch colour and no DEFAULT pixels.
        assertTrue(find(preview, colour)[2] > 0);
        assertEquals(0, find(preview, DEFAULT)[2]);
    }

    /** Align cycles centre, left, right, centre; shadow toggles on and off. */
    @Test
    public void alignCyclesAndShadowToggles() {
        open("Hi");
        // x[i] is the leftmost text pixel before the (i+1)-th click: x[0] centre, x[1] left, x[2]
        // right, and x[3] centre again after three clicks. The fourth click comes after the last
        // reading.
        int[] x = new int[4];
        for (int i = 0; i < 4; i++) {
            x[i] = find(TestPhotos.draw(v(R.id.afltext)), DEFAULT)[0];
            click(R.id.ivalign);
        }
        assertTrue(x[1] < x[0] && x[0] < x[2]);
        assertEquals(x[0], x[3]);
        Bitmap plain = TestPhotos.draw(v(R.id.afltext));
        // Shadow on must change the drawing, and a second click must restore the identical bitmap.
        click(R.id.ivcircle);
        assertFalse(plain.sameAs(TestPhotos.draw(v(R.id.afltext))));
        click(R.id.ivcircle);
        assertTrue(plain.sameAs(TestPhotos.draw(v(R.id.afltext))));
    }

    /** Done with empty text and Close both dismiss the dialog and place nothing. */
    @Test
    public void emptyTextAndClosePlaceNothing() {
        // Empty text and Close are both checked against one final count of 0, so neither may place
        // a sticker.
        open("");
        click(R.id.done);
        assertFalse(d.isShowing());
        open("Hi");
        click(R.id.close);
        assertFalse(d.isShowing());
        assertEquals(0, fl.getChildCount());
    }

    /** A placed sticker drags, takes focus from the active one when tapped, and its handle deletes it. */
    @Test
    public void placedStickerMovesFocusesAndDeletes() {
        open("Hi");
        click(R.id.done);
        StickerView first = (StickerView) fl.getChildAt(0);
        // Records the text's top before the drag. The drag moves 100 px up from the frame's
        // centre, so the top must end exactly 100 lower in value.
        int top = find(TestPhotos.draw(fl), DEFAULT)[1];
        float cx = fl.getWidth() / 2f, cy = fl.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, cx, cy);
        touch(MotionEvent.ACTION_MOVE, cx, cy - 100);
        touch(MotionEvent.ACTION_UP, cx, cy - 100);
        assertEquals(top - 100, find(TestPhotos.draw(fl), DEFAULT)[1]);
        open("Yo");
        click(R.id.done);
        StickerView second = (StickerView) fl.getChildAt(1);
        // Tapping the first sticker at its new place gives it edit mode and moves it to index 1,
        // the top of the stack, which assertSame checks.
        TestPhotos.tap(fl, cx, cy - 100);
        assertTrue(inEdit(first));
        assertFalse(inEdit(second));
        assertSame(first, fl.getChildAt(1));
        // The handle point is the top-left corner of a preview-sized sticker centred in the frame,
        // moved up 100 like the drag. Tapping it deletes the first sticker, leaving the second at
        // index 0.
        float left = (fl.getWidth() - v(R.id.afltext).getWidth()) / 2f;
        float handleY = (fl.getHeight() - v(R.id.afltext).getHeight()) / 2f - 100;
        TestPhotos.tap(fl, left, handleY);
        assertEquals(1, fl.getChildCount());
        assertSame(second, fl.getChildAt(0));
    }

    /**
     * Idles after the click so the dialog exists before it is read, and again after setText so the
     * preview can update.
     */
    private void open(String text) {
        a.findViewById(R.id.iv_text).performClick();
        idle();
        d = ShadowDialog.getLatestDialog();
        ((EditText) v(R.id.edtext)).setText(text);
        idle();
    }

    private View v(int id) {
        return d.findViewById(id);
    }

    private void click(int id) {
        v(id).performClick();
        idle();
    }

    /**
     * Sends the event straight to the sticker frame, with the same down and event time, then runs
     * posted work.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        fl.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    private static boolean inEdit(StickerView s) {
        return find(TestPhotos.draw(s), Color.RED)[2] > 0;
    }

    /** Leftmost x, topmost y and count of the pixels in that colour. */
    private static int[] find(Bitmap b, int colour) {
        // The start values stay when the colour is absent, giving {MAX_VALUE, MAX_VALUE, 0}.
        // Leftmost and topmost may come from different pixels: matches at (3, 7) and (5, 2) give
        // {3, 2, 2}.
        int[] r = {Integer.MAX_VALUE, Integer.MAX_VALUE, 0};
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (b.getPixel(x, y) == colour) {
                    r[0] = Math.min(r[0], x);
                    r[1] = Math.min(r[1], y);
                    r[2]++;
                }
            }
        }
        return r;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
