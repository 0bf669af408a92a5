/*
 * Lays out one child for each adapter position, side by side, shifted by a horizontal offset that
 * drags change. The adapter's observer rebuilds all children whenever the data change. onMeasure
 * works out the height; onLayout measures the widths, clamps the offset and places the children. A
 * GestureDetector turns touches into offset changes, and into item clicks by hit-testing the
 * laid-out children.
 */
package smart.tool.app.photovideomakerwithmusic.view;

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
 * A row of all the adapter's views, scrolled sideways by dragging. A tap on an item reaches the
 * OnItemClickListener. Every item view is made at once, so it suits short lists.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /** How far the row is scrolled to the left, in pixels. */
    private int offset;
    private final GestureDetector gestureDetector;

    /**
     * Both a change and an invalidation rebuild every child from the adapter.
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
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector go on to report scrolls and taps for
                // this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which raises the offset and
                // moves the items left; it is truncated to whole pixels, and requestLayout lets
                // onLayout clamp the offset and reposition the items.
                offset += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children are added in adapter order, so the index of the child under the tap is
                // its adapter position.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Once unregistered, later changes in the old adapter no longer rebuild this view.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        offset = 0;
        rebuild();
    }

    /**
     * No item is ever selected here: there is no selected view, and setSelection does nothing.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /** Asks the adapter for every item again, handing back the old views to reuse. */
    private void rebuild() {
        // Old children are kept by index and offered to getView as the convertView for the same
        // position; positions past the old count get null.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        // Removing and adding in layout avoids a layout pass for each child; the single
        // requestLayout at the end covers them all.
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, i < old.length ? old[i] : null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = generateDefaultLayoutParams();
            }
            addViewInLayout(child, i, lp, true);
        }
        requestLayout();
        invalidate();
    }

    private int childWidthSpec(View child) {
        // A positive width in pixels is used exactly; MATCH_PARENT, WRAP_CONTENT or 0 leave the
        // child free to choose its own width.
        int width = child.getLayoutParams().width;
        return width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    /** With a wrap_content height the row is as high as its tallest item. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An exact height, or having no children, keeps the size that super.onMeasure gave.
        if (heightMode == MeasureSpec.EXACTLY || getChildCount() == 0) {
            return;
        }
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec(child), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        int height = tallest + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.AT_MOST) {
            // For example, a tallest item of 120 with padding 8 and 8 gives 136, which is cut to
            // 100 under an AT_MOST of 100.
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    /** Places the items left to right, shifted by the scroll offset (kept within the row). */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = Math.max(0, b - t - getPaddingTop() - getPaddingBottom());
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is measured again and stretched to the padded height, because the real
            // height can differ from the one used in onMeasure.
            child.measure(childWidthSpec(child), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            contentWidth += child.getMeasuredWidth();
        }
        int visible = r - l - getPaddingLeft() - getPaddingRight();
        // With content 900 wide and 400 visible, the offset stays between 0 and 500; content
        // narrower than the view makes the upper bound negative, so the offset becomes 0.
        offset = Math.max(0, Math.min(offset, contentWidth - visible));
        int x = getPaddingLeft() - offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + height);
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Super gets an event only when the detector reports it as not handled.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
