package tb.smoke.effects.photo.editor.smokeeditor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.widget.ImageView;

/**
 * The smoke overlay on the photo. Its opacity and tint belong to the view, so they stay when the
 * bitmap is replaced; isActive tells the overlay the tools act on.
 */
public class OverlayImageView extends ImageView {
    private boolean active;

    public OverlayImageView(Context context, boolean active) {
        super(context);
        this.active = active;
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setBitmap(Bitmap bitmap, boolean active) {
        this.active = active;
        setImageBitmap(bitmap);
    }

    /** Sets the opacity in percent, 0..100. */
    public void setOpacity(int percent) {
        setImageAlpha(percent * 255 / 100);
    }

    public void setTintColor(int color) {
        setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public boolean isActive() {
        return active;
    }
}
