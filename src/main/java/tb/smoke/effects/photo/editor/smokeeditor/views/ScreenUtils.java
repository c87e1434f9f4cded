/*
 * Holds a static helper that reads the display width from a context's resources.
 */
package tb.smoke.effects.photo.editor.smokeeditor.views;

import android.content.Context;

public class ScreenUtils {
    /** The display width in pixels. */
    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }
}
