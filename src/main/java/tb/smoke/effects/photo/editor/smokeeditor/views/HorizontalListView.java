/*
 * Keeps one child view per adapter position at all times, with no view recycling. The data
 * observer and setAdapter both call rebuild, which binds every row and asks for layout. onMeasure
 * gives each child its natural width. onLayout sums those widths into contentWidth, clamps the
 * scroll offset against it and places the rows left to right, shifted left by the offset. Drags
 * change only the offset and request layout, so contentWidth, and with it clamp, is only correct
 * after a layout pass.
 */
package tb.smoke.effects.photo.editor.smokeeditor.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays out every adapter row side by side and scrolls them sideways by drag. A tap on a row goes
 * to the OnItemClickListener with the row's position; a data change rebinds all rows.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    /**
     * Null means no rows.
     */
    private ListAdapter adapter;
    /** How far the rows are scrolled left, 0..contentWidth - width. */
    private int offset;
    /**
     * Total width of all rows plus horizontal padding, recomputed in every onLayout.
     */
    private int contentWidth;
    private final GestureDetector gestures;
    /**
     * Registered only on the current adapter, so any change to the data rebuilds every row.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what makes GestureDetector go on to report scrolls and
                // taps for the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Child bounds already include the scroll offset, so the event's x compares
                // directly; child index equals adapter position because rebuild adds them in
                // order.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        return performItemClick(child, i, adapter.getItemId(i));
                    }
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Positive dx means the finger moved left: going from 250 to 150 gives dx = 100,
                // which moves the rows 100 px left, within the clamp.
                offset = clamp(offset + (int) dx);
                // Children move only in onLayout, so asking for a layout is what scrolls them.
                requestLayout();
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            // Without this the old adapter's changes would still rebuild this view.
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts scrolled to its first row.
        offset = 0;
        rebuild();
    }

    /** Rebinds every row, handing the old row views back to the adapter for reuse. */
    private void rebuild() {
        // Saved before removal, so the view that was at index i can be offered again as
        // convertView for position i.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        // The InLayout variants don't ask for a layout for each child; the single requestLayout
        // below covers them all.
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, i < old.length ? old[i] : null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Rows without params get WRAP_CONTENT, which onMeasure sizes.
            addViewInLayout(child, -1, lp != null ? lp
                    : new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int pad = getPaddingTop() + getPaddingBottom();
        // With an exact height of 120 and padding of 10 at top and bottom, children get at most
        // 100; an unspecified parent leaves them unbounded.
        int childHeight = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(heightSpec) - pad), MeasureSpec.AT_MOST);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Unspecified width lets every row take its own preferred width, which onLayout adds
            // into contentWidth.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeight);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Height is the tallest row plus padding, resolved against the parent's spec; width
        // follows the parent.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                resolveSize(maxHeight + pad, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        contentWidth = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            contentWidth += getChildAt(i).getMeasuredWidth();
        }
        // Clamped again because the rows or this view's width may have changed since the last
        // scroll.
        offset = clamp(offset);
        int x = getPaddingLeft() - offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private int clamp(int value) {
        // With 500 px of content in a 300 px view the range is 0..200; narrower content gives a
        // negative bound, and max makes the offset 0.
        return Math.max(0, Math.min(value, contentWidth - getWidth()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Falls back to the AdapterView handling only when the detector didn't use the event.
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** No selection state: a tap is reported through the item click listener. */
    @Override
    public void setSelection(int position) {
    }
}
