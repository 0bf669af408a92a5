// Stand-in for the support library's GridLayoutManager: tells RecyclerView how many items go across (span)
// and which way the list scrolls.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL, false);
    }

    /** reverseLayout is accepted but not supported (the app passes false). */
    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        this.spanCount = Math.max(1, spanCount);
        this.horizontal = orientation == HORIZONTAL;
    }
}
