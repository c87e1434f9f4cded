// Stand-in for GPUImage's GPUImageLookupFilter: OpenGL doesn't run on the JVM host, so each pixel
// is looked up in the table on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Maps each pixel's colour through a 512x512 lookup table of 8x8 tiles, each 64x64: the blue
 * level picks the tile, red and green the column and row inside it. Alpha is kept.
 */
public class GPUImageLookupFilter extends GPUImageFilter {
    private int[] table;

    /** Takes the 512x512 lookup table. */
    public void setBitmap(Bitmap lookup) {
        table = new int[512 * 512];
        lookup.getPixels(table, 0, 512, 0, 0, 512, 512);
    }

    @Override
    public void filterPixels(int[] argb) {
        for (int i = 0; i < argb.length; i++) {
            int p = argb[i];
            int tile = level(p & 0xff);
            int x = (tile % 8) * 64 + level((p >> 16) & 0xff);
            int y = (tile / 8) * 64 + level((p >> 8) & 0xff);
            argb[i] = (p & 0xff000000) | (table[y * 512 + x] & 0xffffff);
        }
    }

    /** A 0..255 channel value as the nearest of the 64 table steps. */
    private static int level(int v) {
        return (v * 63 + 127) / 255;
    }
}
