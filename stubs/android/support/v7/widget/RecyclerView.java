// Stand-in for the support library's RecyclerView: shows every item of its Adapter (no recycling), laid out in a
// grid of its LayoutManager's span inside a ScrollView (or a HorizontalScrollView for a HORIZONTAL layout).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the support RecyclerView, this creates and binds a view for every item at once and keeps
 * them all. Nothing is recycled or animated, and each adapter serves only one RecyclerView at a
 * time.
 */
public class RecyclerView extends FrameLayout {
    private Adapter adapter;
    private LayoutManager layoutManager;
    private FrameLayout scroller;
    private Grid grid;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private OnItemTouchListener intercepting;

    public RecyclerView(Context context) {
        super(context);
        makeContainer();
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        makeContainer();
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        makeContainer();
    }

    public void setAdapter(Adapter newAdapter) {
        // A support Adapter accepts many observing RecyclerViews, but here the adapter's single
        // owner field points only to the view it was last set on.
        if (adapter != null && adapter.owner == this) {
            adapter.owner = null;
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.owner = this;
        }
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager manager) {
        layoutManager = manager;
        makeContainer();
        rebuild();
    }

    /**
     * Ignored here; in the support library it is only a sizing hint.
     */
    public void setHasFixedSize(boolean fixed) {
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    /**
     * Every touch event is first offered to the item touch listeners (the scroll container would otherwise keep
     * them from this view once it scrolls). One that intercepts gets the rest of the gesture through its
     * onTouchEvent, and the rows get a cancel.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The support RecyclerView offers these listeners events from its onInterceptTouchEvent
        // and onTouchEvent, not from dispatchTouchEvent as this one does.
        int action = event.getActionMasked();
        boolean last = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if (action == MotionEvent.ACTION_DOWN) {
            intercepting = null;
        }
        if (intercepting != null) {
            intercepting.onTouchEvent(this, event);
            if (last) {
                intercepting = null;
            }
            return true;
        }
        for (OnItemTouchListener listener : touchListeners) {
            if (listener.onInterceptTouchEvent(this, event)) {
                intercepting = last ? null : listener;
                if (action != MotionEvent.ACTION_DOWN) {
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /** The item view under (x, y), given in this view's coordinates; null if none. */
    public View findChildViewUnder(float x, float y) {
        // Offsets by the positions of the scroll container and the grid, since the item views sit
        // inside them rather than directly in this view as in the support library.
        float gx = x - scroller.getLeft() + scroller.getScrollX() - grid.getLeft();
        float gy = y - scroller.getTop() + scroller.getScrollY() - grid.getTop();
        for (int i = grid.getChildCount() - 1; i >= 0; i--) {
            View child = grid.getChildAt(i);
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            if (gx >= child.getLeft() + tx && gx < child.getRight() + tx
                    && gy >= child.getTop() + ty && gy < child.getBottom() + ty) {
                return child;
            }
        }
        return null;
    }

    /** The adapter position of the given item view, or -1 if it is not one of this view's items. */
    public int getChildAdapterPosition(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder.position;
            }
        }
        return -1;
    }

    /** (Re)creates the scroll container and the grid for the current layout manager. */
    private void makeContainer() {
        boolean horizontal = layoutManager != null && layoutManager.horizontal;
        if (scroller != null) {
            scroller.removeAllViews();
            removeView(scroller);
        }
        scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        grid = new Grid(getContext());
        grid.horizontal = horizontal;
        grid.span = layoutManager != null ? layoutManager.spanCount : 1;
        scroller.addView(grid, horizontal
                ? new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                : new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scroller, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Drops every row and creates and binds one for each item of the adapter. */
    void rebuild() {
        for (ViewHolder holder : holders) {
            holder.position = -1;
        }
        holders.clear();
        grid.removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        for (int pos = 0; pos < count; pos++) {
            ViewHolder holder = create(pos);
            holders.add(holder);
            grid.addView(holder.itemView);
        }
    }

    /** Binds the row at pos again, replacing it when its view type changed. */
    void rebind(int pos) {
        // Any change in item count rebuilds every row here, where the support library updates only
        // the rows affected.
        if (adapter.getItemCount() != holders.size()) {
            rebuild();
            return;
        }
        if (pos < 0 || pos >= holders.size()) {
            return;
        }
        ViewHolder holder = holders.get(pos);
        if (holder.viewType == adapter.getItemViewType(pos)) {
            adapter.onBindViewHolder(holder, pos);
            return;
        }
        holder.position = -1;
        grid.removeViewAt(pos);
        holder = create(pos);
        holders.set(pos, holder);
        grid.addView(holder.itemView, pos);
    }

    private ViewHolder create(int pos) {
        int type = adapter.getItemViewType(pos);
        ViewHolder holder = adapter.onCreateViewHolder(grid, type);
        holder.viewType = type;
        holder.position = pos;
        adapter.onBindViewHolder(holder, pos);
        return holder;
    }

    public interface OnItemTouchListener {
        /** Sees each touch event of this view (x, y in its coordinates); true takes over the rest of the gesture. */
        boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event);

        void onTouchEvent(RecyclerView view, MotionEvent event);
    }

    /**
     * Only holds the span and orientation; the support LayoutManager does its own measuring,
     * layout and scrolling, which Grid does here.
     */
    public abstract static class LayoutManager {
        int spanCount = 1;
        boolean horizontal;
    }

    /**
     * Not generic over its ViewHolder type, unlike the support Adapter.
     */
    public abstract static class Adapter {
        RecyclerView owner;

        public abstract int getItemCount();

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public int getItemViewType(int position) {
            return 0;
        }

        public void notifyDataSetChanged() {
            if (owner != null) {
                owner.rebuild();
            }
        }

        /** The item at position changed: its row is bound again. */
        public void notifyItemChanged(int position) {
            if (owner != null) {
                owner.rebind(position);
            }
        }

        /** The item at from moved to to: the rows between them are bound again to follow the data. */
        public void notifyItemMoved(int from, int to) {
            // The support RecyclerView moves the one row view, with animation; here each row from
            // the lower to the higher position is rebound in place, so a move from 5 to 2 rebinds
            // rows 2 through 5.
            if (owner != null) {
                for (int pos = Math.min(from, to); pos <= Math.max(from, to); pos++) {
                    owner.rebind(pos);
                }
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;
        int viewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The adapter position of this row, -1 when it is not shown. */
        public int getAdapterPosition() {
            return position;
        }
    }

    /**
     * Places the rows in a grid: span cells across the non-scrolling axis, each cell an equal share of it,
     * lines of cells one after another along the scrolling axis. Rows keep their inflated LayoutParams
     * (sizes and margins).
     */
    private static final class Grid extends ViewGroup {
        int span = 1;
        boolean horizontal;
        private int cell;
        private int[] lines = new int[0];

        Grid(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            int crossSpec = horizontal ? heightSpec : widthSpec;
            int crossPad = horizontal ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
            int mainPad = horizontal ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
            int crossMode = MeasureSpec.getMode(crossSpec);
            int count = getChildCount();
            cell = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPad) / span;
            int cellSpec = crossMode == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(cell, crossMode);
            int mainSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int widest = 0;
            lines = new int[(count + span - 1) / span];
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int hMargins = lp.leftMargin + lp.rightMargin;
                int vMargins = lp.topMargin + lp.bottomMargin;
                if (horizontal) {
                    child.measure(getChildMeasureSpec(mainSpec, hMargins, lp.width),
                            getChildMeasureSpec(cellSpec, vMargins, lp.height));
                    widest = Math.max(widest, child.getMeasuredHeight() + vMargins);
                    lines[i / span] = Math.max(lines[i / span], child.getMeasuredWidth() + hMargins);
                } else {
                    child.measure(getChildMeasureSpec(cellSpec, hMargins, lp.width),
                            getChildMeasureSpec(mainSpec, vMargins, lp.height));
                    widest = Math.max(widest, child.getMeasuredWidth() + hMargins);
                    lines[i / span] = Math.max(lines[i / span], child.getMeasuredHeight() + vMargins);
                }
            }
            if (crossMode != MeasureSpec.EXACTLY) {
                cell = crossMode == MeasureSpec.AT_MOST ? Math.min(cell, widest) : widest;
            }
            int main = mainPad;
            for (int line : lines) {
                main += line;
            }
            int cross = crossMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(crossSpec)
                    : cell * Math.min(span, Math.max(1, count)) + crossPad;
            if (horizontal) {
                setMeasuredDimension(resolveSize(main, widthSpec), resolveSize(cross, heightSpec));
            } else {
                setMeasuredDimension(resolveSize(cross, widthSpec), resolveSize(main, heightSpec));
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int mainStart = horizontal ? getPaddingLeft() : getPaddingTop();
            int crossStart = horizontal ? getPaddingTop() : getPaddingLeft();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int line = i / span;
                if (i % span == 0 && line > 0) {
                    mainStart += lines[line - 1];
                }
                int crossAt = crossStart + (i % span) * cell;
                int left = horizontal ? mainStart + lp.leftMargin : crossAt + lp.leftMargin;
                int top = horizontal ? crossAt + lp.topMargin : mainStart + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }

        @Override
        protected LayoutParams generateDefaultLayoutParams() {
            return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        @Override
        public LayoutParams generateLayoutParams(AttributeSet attrs) {
            return new MarginLayoutParams(getContext(), attrs);
        }

        @Override
        protected LayoutParams generateLayoutParams(LayoutParams p) {
            return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
        }

        @Override
        protected boolean checkLayoutParams(LayoutParams p) {
            return p instanceof MarginLayoutParams;
        }
    }
}
