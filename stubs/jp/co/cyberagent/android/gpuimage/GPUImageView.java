// Stand-in for GPUImage's GPUImageView: OpenGL doesn't run on the JVM host, so it is a plain
// ImageView showing the image filtered on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its image rendered through the current filter; requestRender() re-renders after a filter change.
 */
public class GPUImageView extends ImageView {
    private final GPUImage gpuImage = new GPUImage();
    private Bitmap image;

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        requestRender();
    }

    public void setFilter(GPUImageFilter filter) {
        gpuImage.setFilter(filter);
    }

    /** Re-renders the image through the current filter. */
    public void requestRender() {
        if (image != null) {
            setImageBitmap(gpuImage.getBitmapWithFilterApplied(image));
        }
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }
}
