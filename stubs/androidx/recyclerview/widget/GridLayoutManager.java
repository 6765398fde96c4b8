// Stand-in for androidx.recyclerview.widget.GridLayoutManager: lines of spanCount items, stacked along the orientation.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(VERTICAL, spanCount);
    }

    // Only the natural order is laid out; the caller passes reverseLayout false.
    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(orientation, spanCount);
    }
}
