/*
 * Tests of the sticker picker. The editor's sticker button shows a dialog, and once the main
 * looper runs, the dialog closes and NewStickerActivity starts for result with code 101. open()
 * drives that handshake and builds the screen. grid() finds the GridView of the visible page.
 * pick() clicks a cell, and back() passes the screen's result to the editor, after which the
 * sticker is a child of rlphoto and is drawn over the photo. Folders under .STICKER/PIPSTICKER on
 * external storage become extra tabs ahead of the four built-in ones.
 */
package tb.smoke.effects.photo.editor.smokeeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import tb.smoke.effects.photo.editor.smokeeditor.activity.EditActivity;
import tb.smoke.effects.photo.editor.smokeeditor.activity.NewStickerActivity;

@RunWith(RobolectricTestRunner.class)
public class StickerScreenTest {

    /** The sticker button opens the tabbed screen after the ad answers; a ColorSmoke pick lands on the photo. */
    @Test
    public void aPickedStickerLandsOnThePhoto() throws Exception {
        EditActivity editor = TestPhotos.editor(TestPhotos.photo("p.png", 200, 100)).get();
        NewStickerActivity screen = open(editor);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The built-in tab titles, in the order the pager shows them.
        String[] names = {"Smoke", "ColorSmoke", "Emoji", "Love"};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], tabs.getTabAt(i).getText().toString());
        }
        // pos3 jumps the pager to page 3, whose grid has 14 cells. Selecting tab 1 then moves to
        // the ColorSmoke page, with 24 cells.
        screen.findViewById(R.id.pos3).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(14, grid(screen).getCount());
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(24, grid(screen).getCount());
        Bitmap placed = pick(editor, screen, 2);
        // The test expects the centre of the drawn photo to show the same colour as the
        // color_smoke3 resource at (48, 48), which ties the third ColorSmoke cell to that
        // drawable.
        int sticker = BitmapFactory.decodeResource(screen.getResources(), R.drawable.color_smoke3).getPixel(48, 48);
        assertEquals(sticker, placed.getPixel(placed.getWidth() / 2, placed.getHeight() / 2));
    }

    /** Back, by the toolbar arrow or the system, places nothing; a pick in between still places. */
    @Test
    public void backPlacesNothing() throws Exception {
        EditActivity editor = TestPhotos.editor(TestPhotos.photo("p.png", 200, 100)).get();
        ViewGroup photo = editor.findViewById(R.id.rlphoto);
        NewStickerActivity screen = open(editor);
        // The toolbar arrow must finish the screen. back() then delivers whatever result it set,
        // and the photo must stay empty.
        screen.findViewById(R.id.nav_btn_back).performClick();
        back(editor, screen);
        assertEquals(0, photo.getChildCount());
        // A pick in between adds one child. The later system back must leave that same child in
        // place, and assertSame rules out a replacement.
        pick(editor, open(editor), 0);
        Object placed = photo.getChildAt(0);
        screen = open(editor);
        screen.onBackPressed();
        back(editor, screen);
        assertEquals(1, photo.getChildCount());
        assertSame(placed, photo.getChildAt(0));
    }

    /** A storage pack (one image nested a folder deeper) becomes the first page, titled by its folder; its pick places that file. */
    @Test
    public void aStoragePackGetsItsOwnPage() throws Exception {
        // Hearts holds a.png at its top level and b.png one folder deeper. The grid count of 2
        // shows that nested images are included.
        File pack = new File(Environment.getExternalStorageDirectory(), ".STICKER/PIPSTICKER/Hearts");
        png(new File(pack, "a.png"), Color.YELLOW);
        png(new File(pack, "inner/b.png"), Color.MAGENTA);
        EditActivity editor = TestPhotos.editor(TestPhotos.photo("p.png", 200, 100)).get();
        NewStickerActivity screen = open(editor);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        // Five tabs are the pack page plus the four built-in ones: Hearts at index 0 and Love at
        // index 4. The pager starts on index 0, so grid() returns the Hearts page.
        assertEquals(5, tabs.getTabCount());
        assertEquals("Hearts", tabs.getTabAt(0).getText().toString());
        assertEquals("Love", tabs.getTabAt(4).getText().toString());
        ViewPager pager = screen.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        GridView grid = grid(screen);
        assertEquals(2, grid.getCount());
        // Grid order is not fixed, so the nested image's position is found from the item's string
        // form ending in "b.png".
        int nested = grid.getItemAtPosition(0).toString().endsWith("b.png") ? 0 : 1;
        Bitmap placed = pick(editor, screen, nested);
        assertEquals(Color.MAGENTA, placed.getPixel(placed.getWidth() / 2, placed.getHeight() / 2));
    }

    /** A file where the pack folder would be adds no page: the built-in tabs alone. */
    @Test
    public void aPackPathThatIsAFileGivesTheBuiltInTabs() throws Exception {
        // PIPSTICKER is made an empty file, so nothing can be listed under it and only the
        // built-in tabs remain.
        File packs = new File(Environment.getExternalStorageDirectory(), ".STICKER/PIPSTICKER");
        packs.getParentFile().mkdirs();
        assertTrue(packs.createNewFile());
        EditActivity editor = TestPhotos.editor(TestPhotos.photo("p.png", 200, 100)).get();
        assertEquals(4, ((TabLayout) open(editor).findViewById(R.id.tabs)).getTabCount());
    }

    /**
     * The dialog must be showing right after the click and gone after the main looper idles, which
     * is when the sticker screen is started. Each call consumes one recorded for-result start.
     */
    private static NewStickerActivity open(EditActivity editor) {
        editor.findViewById(R.id.iv_sticker).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        assertEquals(NewStickerActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewStickerActivity.class, started.intent).setup().get();
    }

    /**
     * Relies on the pager marking only its current page's fragment as menu-visible, and on each
     * page's root view being its GridView.
     */
    private static GridView grid(NewStickerActivity screen) {
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page.isMenuVisible()) {
                return (GridView) page.getView();
            }
        }
        throw new AssertionError("no current page");
    }

    private static Bitmap pick(EditActivity editor, NewStickerActivity screen, int position) {
        GridView grid = grid(screen);
        // Uses getChildAt(position), which matches the adapter position only while the grid's
        // first visible cell is 0. The position is also passed as the id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        back(editor, screen);
        ViewGroup photo = editor.findViewById(R.id.rlphoto);
        assertEquals(1, photo.getChildCount());
        return TestPhotos.draw(photo);
    }

    /**
     * The screen must have finished itself. Its result code and data are then fed to the editor's
     * result handling under a fresh request intent, and idling runs any work the editor posts to
     * place the sticker.
     */
    private static void back(EditActivity editor, NewStickerActivity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(editor).receiveResult(new Intent(editor, NewStickerActivity.class),
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a solid 40x40 PNG of one colour, creating parent folders so nested pack paths work.
     */
    private static void png(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
