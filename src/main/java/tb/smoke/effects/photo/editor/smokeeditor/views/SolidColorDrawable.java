/*
 * One Paint holds the colour, the alpha and the filter. draw fills the bounds with it, and each
 * setter changes that paint and calls invalidateSelf so the host redraws.
 */
package tb.smoke.effects.photo.editor.smokeeditor.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Fills its bounds with one colour.
 */
public class SolidColorDrawable extends Drawable {
    private final Paint paint = new Paint();

    public SolidColorDrawable(int color) {
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Replaces only the alpha channel of the colour; 128 makes an opaque colour half
        // transparent.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Follows the paint's alpha only, so a colour with alpha below 255, or a later setAlpha
        // below 255, reports TRANSLUCENT.
        return paint.getAlpha() == 255 ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }
}
