/*
 * Shows Popular items as images whose download URLs come from Firebase Storage under Popular/<id>,
 * and sends taps to the grid's itemClickListener. Callers fill the public popularList and notify
 * the adapter. Paging is driven by binding: binding the last position calls NextPageListener.
 */
package app.auth.rpc;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvevia.jokeapp.R;
import com.zalvevia.jokeapp.app.MyApp;
import com.zalvevia.jokeapp.model.Popular;

import java.util.ArrayList;
import java.util.List;

/**
 * The Popular backgrounds' images in a PopularRecyclerView; showing the last one asks for the next page.
 */
public class PopularGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<Popular> popularList = new ArrayList<>();
    private final Activity activity;
    private final NextPageListener nextPage;
    private PopularRecyclerView grid;

    public interface NextPageListener {
        void onNextPage(boolean isEmpty);
    }

    public PopularGridAdapter(Activity activity, NextPageListener nextPage) {
        this.activity = activity;
        this.nextPage = nextPage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The grid comes from the parent of each created row, so the adapter must be attached to a
        // PopularRecyclerView, or this cast throws.
        grid = (PopularRecyclerView) parent;
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_popular, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Popular popular = popularList.get(position);
        ImageView image = (ImageView) holder.itemView;
        // The download URL is fetched again on every bind; the image loads only on success, and a
        // failure leaves the row as it was.
        MyApp.storage.getReference().child("Popular").child(popular.getId()).getDownloadUrl()
                .addOnSuccessListener(uri -> GlideProvider.with(activity).load(uri.toString()).into(image));
        image.setOnClickListener(v -> grid.itemClickListener.onItemClick(popular));
        // Binding the last row, for example position 19 of 20, asks for the next page; this fires
        // again whenever that row is rebound, such as after notifyDataSetChanged.
        if (position == popularList.size() - 1) {
            nextPage.onNextPage(popularList.isEmpty());
        }
    }

    @Override
    public int getItemCount() {
        return popularList.size();
    }
}
