/*
 * A RecyclerView that only stores a tap listener for Popular items; the two-argument constructor
 * is the one layout inflation calls.
 */
package app.auth.rpc;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvevia.jokeapp.model.Popular;

/**
 * A list of Popular backgrounds that reports the tapped one.
 */
public class PopularRecyclerView extends RecyclerView {
    /**
     * Package-private and null until setOnItemClickListener runs; each later call replaces the
     * stored listener.
     */
    OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(Popular popular);
    }

    public PopularRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
