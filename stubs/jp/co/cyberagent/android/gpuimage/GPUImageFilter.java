// Stand-in for GPUImage's GPUImageFilter: OpenGL doesn't run on the JVM host, so filters run on
// the CPU over an ARGB pixel array.
package jp.co.cyberagent.android.gpuimage;

/**
 * Base filter. Subclasses override filterPixels; the base is the identity.
 */
public class GPUImageFilter {
    /** Filters the pixels in place; the base leaves them as they are. */
    public void filterPixels(int[] argb) {
    }
}
