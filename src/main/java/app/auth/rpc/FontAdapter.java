/*
 * Binds each Font to a row_font TextView that shows its name in that font through
 * Navigator.applyFont and is marked selected from its flag. The selection lives in the shared Font
 * list, not in the adapter. A click rewrites every flag, then redraws all rows.
 */
package app.auth.rpc;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvevia.jokeapp.R;
import com.zalvevia.jokeapp.model.Font;

import java.util.List;

/**
 * Font names, each in its own font; a tap makes that font the only selected one of the list.
 */
public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final List<Font> fonts;

    public FontAdapter(Activity activity, List<Font> fonts) {
        this.activity = activity;
        this.fonts = fonts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // row_font's root must be a TextView, because onBindViewHolder casts itemView to one.
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_font, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView name = (TextView) holder.itemView;
        name.setText(fonts.get(position).getFont());
        name.setSelected(fonts.get(position).isSelected());
        Navigator.applyFont(activity, name, fonts.get(position).getFont());
        name.setOnClickListener(v -> {
            // The loop leaves exactly one flag set. Tapping row 2 of 4, for example, sets flags
            // false, false, true, false; notifyDataSetChanged then rebinds every row, so each
            // row's captured position stays current.
            for (int i = 0; i < fonts.size(); i++) {
                fonts.get(i).setSelected(i == position);
            }
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }
}
