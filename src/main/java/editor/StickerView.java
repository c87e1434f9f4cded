/*
 * Each sticker's position is the bounds rectangle, in view pixels, which onDraw and onTouchEvent
 * both read and change. Placement waits for the first draw after setBitmap, once the view has a
 * size: the bitmap is centred and scaled down there, and the placed flag stops later draws from
 * undoing drags. A touch drags only if its down lands inside bounds. The owner switches edit mode
 * with setInEdit and learns of delete, focus and bring-to-front through the listener, which may be
 * null.
 */
package editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap placed over the photo. It starts centred (scaled down to fit the view), moves by drag,
 * and reports a tap on it as focus. In edit mode it draws a frame and a delete handle at its
 * top-left corner. Touches outside the sticker are not consumed, so they reach the views beneath.
 */
public class StickerView extends View {
    private Bitmap bitmap;
    /**
     * Set only by onDraw when placed is false and moved only by a drag, so a new bitmap always
     * starts centred again.
     */
    private final RectF bounds = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Handle radius of 12 dp in pixels: at density 2 it is 24 px, the frame stroke is 4 px and the
     * delete hit area reaches 36 px.
     */
    private final float radius;
    /**
     * placed is false until onDraw has centred the current bitmap; dragging holds from a down
     * inside bounds until up or cancel.
     */
    private boolean inEdit, dragging, placed;
    private float lastX, lastY;
    private StickerOperationListener listener;

    public StickerView(Context context) {
        super(context);
        radius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing placed makes the next draw centre and fit the new bitmap, dropping any drag
        // offset.
        placed = false;
        invalidate();
    }

    /** Draws the drawable into a bitmap of its intrinsic size, so any drawable type works. */
    public void setImageResource(int resId) {
        Drawable d = getContext().getDrawable(resId);
        // Drawables such as colours report -1 as intrinsic size, and createBitmap rejects sizes
        // below 1, so each side is at least 1 px.
        Bitmap b = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        setBitmap(b);
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layout the size is 0, and placing now would give a zero scale, so placement waits
        // for a real size.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (!placed) {
            // Capped at 1 so a sticker is shrunk to fit but never enlarged; a 400x200 bitmap in a
            // 300x600 view gets min(0.75, 3, 1) = 0.75, so it is 300x150 at (0, 225, 300, 375).
            float scale = Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight()));
            float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
            bounds.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
            placed = true;
        }
        // A null source rect stretches the whole bitmap into bounds, so drags only need to move
        // bounds.
        canvas.drawBitmap(bitmap, null, bounds, paint);
        if (inEdit) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 6);
            paint.setColor(Color.WHITE);
            canvas.drawRect(bounds, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(bounds.left, bounds.top, radius, paint);
            paint.setColor(Color.WHITE);
            float d = radius / 2;
            canvas.drawLine(bounds.left - d, bounds.top - d, bounds.left + d, bounds.top + d, paint);
            canvas.drawLine(bounds.left - d, bounds.top + d, bounds.left + d, bounds.top - d, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The handle is centred on the corner and lies half outside bounds, so it is
                // tested before the contains check, with 1.5 times the radius as slop.
                if (inEdit && Math.hypot(x - bounds.left, y - bounds.top) <= radius * 1.5f) {
                    if (listener != null) {
                        listener.onDelete();
                    }
                    return true;
                }
                // Not consuming the down means this view gets no more events of the gesture and
                // the views beneath can take it.
                if (!bounds.contains(x, y)) {
                    return false;
                }
                // Only a sticker not yet in edit mode reports focus and bring-to-front; touching
                // one already in edit only starts a drag.
                if (!inEdit && listener != null) {
                    listener.onFocus(this);
                    listener.onBringToFront(this);
                }
                dragging = true;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Moves by the change since the last event, with no limit, so a sticker can be
                    // dragged partly out of the view.
                    bounds.offset(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                return wasDragging;
        }
        return false;
    }

    public interface StickerOperationListener {
        void onDelete();

        void onFocus(StickerView stickerView);

        void onBringToFront(StickerView stickerView);
    }
}
