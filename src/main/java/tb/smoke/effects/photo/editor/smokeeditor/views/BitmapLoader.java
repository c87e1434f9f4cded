package tb.smoke.effects.photo.editor.smokeeditor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps subsampled by a power of 2 so they fit max[0] x max[1]; null when the source
 * can't be opened or decoded.
 */
public class BitmapLoader {
    private interface Source {
        InputStream open() throws IOException;
    }

    /** Decodes the file at filePath. */
    public static Bitmap loadScaled(Context ctx, int[] max, String filePath) {
        return decode(max, () -> new FileInputStream(filePath));
    }

    /**
     * Decodes path: with a scheme (android.resource://, file://, content://) through the
     * ContentResolver, otherwise as an asset.
     */
    public static Bitmap loadAsset(Context ctx, int[] max, String path) {
        Uri uri = Uri.parse(path);
        return decode(max, () -> uri.getScheme() != null
                ? ctx.getContentResolver().openInputStream(uri) : ctx.getAssets().open(path));
    }

    public static Bitmap loadScaledBitmap(Context ctx, int[] max, String path) {
        return loadAsset(ctx, max, path);
    }

    private static Bitmap decode(int[] max, Source source) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            try (InputStream in = source.open()) {
                BitmapFactory.decodeStream(in, null, opts);
            }
            if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            while (opts.outWidth / sample > max[0] || opts.outHeight / sample > max[1]) {
                sample *= 2;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
            try (InputStream in = source.open()) {
                return BitmapFactory.decodeStream(in, null, opts);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
