package app.auth.rpc;

import android.view.View;

import com.zalvevia.jokeapp.R;

/**
 * Views of activity_background: the grid of ready-made backgrounds.
 */
public class ActivityBackgroundBinding {
    public final View root;
    public final PopularRecyclerView recyclerView;

    public ActivityBackgroundBinding(View root) {
        this.root = root;
        // findViewById returns null, not an exception, when the layout lacks this id.
        recyclerView = root.findViewById(R.id.recyclerView);
    }
}
