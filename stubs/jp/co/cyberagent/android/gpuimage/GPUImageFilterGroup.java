// Stand-in for GPUImage's GPUImageFilterGroup: OpenGL doesn't run on the JVM host, so the group
// chains the CPU filters.
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its filters one after another over the same pixels, in the order they were added.
 */
public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    @Override
    public void filterPixels(int[] argb) {
        for (GPUImageFilter filter : filters) {
            filter.filterPixels(argb);
        }
    }
}
