// Stand-in for GPUImage's GPUImage: OpenGL doesn't run on the JVM host, so the current filter is
// applied to the bitmap's pixels on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Holds the current filter and renders bitmaps through it.
 */
public class GPUImage {
    private GPUImageFilter filter = new GPUImageFilter();

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Returns a new ARGB_8888 copy of src filtered by the current filter. */
    public Bitmap getBitmapWithFilterApplied(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        filter.filterPixels(pixels);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }
}
