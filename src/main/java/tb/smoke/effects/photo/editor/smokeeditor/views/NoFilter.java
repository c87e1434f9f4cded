package tb.smoke.effects.photo.editor.smokeeditor.views;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The identity filter: the base filter leaves every pixel as it is.
 */
public class NoFilter extends GPUImageFilter {
}
