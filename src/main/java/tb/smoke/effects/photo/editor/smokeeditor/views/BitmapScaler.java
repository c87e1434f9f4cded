package tb.smoke.effects.photo.editor.smokeeditor.views;

import android.graphics.Bitmap;

public class BitmapScaler {
    /** Returns a filtered copy of bitmap scaled to fit inside w x h, keeping its aspect ratio. */
    public static Bitmap scale(Bitmap bitmap, int w, int h) {
        float ratio = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }
}
