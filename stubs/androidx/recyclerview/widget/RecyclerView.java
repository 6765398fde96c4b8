// Stand-in for androidx.recyclerview.widget.RecyclerView: a scroll view holding one bound holder per item, in lines of the layout manager's span.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private LayoutManager layout;
    private Adapter<?> adapter;
    private FrameLayout scroller;
    private LinearLayout content;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        layout = layoutManager;
        boolean vertical = layout.orientation == LinearLayoutManager.VERTICAL;
        removeAllViews();
        scroller = vertical ? new ScrollView(getContext()) : new HorizontalScrollView(getContext());
        scroller.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrolled(this, x - oldX, y - oldY);
            }
        });
        content = new LinearLayout(getContext());
        content.setOrientation(layout.orientation);
        int wrap = LayoutParams.WRAP_CONTENT;
        int match = LayoutParams.MATCH_PARENT;
        scroller.addView(content, vertical ? match : wrap, vertical ? wrap : match);
        addView(scroller, match, match);
        refresh();
    }

    public void setAdapter(Adapter<?> adapter) {
        this.adapter = adapter;
        // A null adapter throws here, while the library accepts null to clear the list.
        adapter.host = this;
        refresh();
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    // Makes and binds a holder for every item again.
    void refresh() {
        // Every item's holder is made at once and none is recycled, while the library binds only
        // holders near the visible area and reuses them.
        content.removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemCount();
        boolean vertical = layout.orientation == LinearLayoutManager.VERTICAL;
        LinearLayout line = null;
        for (int position = 0; position < count; position++) {
            View view = adapter.createAndBind(this, position).itemView;
            if (layout.spanCount == 1) {
                content.addView(view);
                continue;
            }
            if (position % layout.spanCount == 0) {
                line = new LinearLayout(getContext());
                line.setOrientation(1 - layout.orientation);
                line.setWeightSum(layout.spanCount);
                content.addView(line);
            }
            // Each cell takes 1/spanCount of the line and keeps its own size across it.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int size = params == null ? LayoutParams.WRAP_CONTENT : vertical ? params.height : params.width;
            line.addView(view, vertical ? new LinearLayout.LayoutParams(0, size, 1) : new LinearLayout.LayoutParams(size, 0, 1));
        }
    }

    public void scrollToPosition(int position) {
        View target = content.getChildAt(position / layout.spanCount);
        if (target != null) {
            scroller.scrollTo(target.getLeft(), target.getTop());
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return scroller.canScrollVertically(direction);
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        final int orientation;
        final int spanCount;

        LayoutManager(int orientation, int spanCount) {
            this.orientation = orientation;
            this.spanCount = spanCount;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView host;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        VH createAndBind(ViewGroup parent, int position) {
            VH holder = onCreateViewHolder(parent, getItemViewType(position));
            onBindViewHolder(holder, position);
            return holder;
        }

        public final void notifyDataSetChanged() {
            changed();
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            changed();
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            changed();
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            changed();
        }

        /**
         * The range arguments are ignored, so every notify call rebuilds all items; the library
         * updates only the given range.
         */
        private void changed() {
            if (host != null) {
                host.refresh();
            }
        }
    }
}
