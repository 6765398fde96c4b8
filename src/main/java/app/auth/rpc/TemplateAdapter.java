/*
 * Rows show one Template each, from a list that setTemplates replaces wholesale. Each bind looks
 * up the row's views again, takes the name from the template_names array at the template's number,
 * loads the image through GlideProvider and sets a click that passes the template to the listener.
 */
package app.auth.rpc;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvevia.jokeapp.R;
import com.zalvevia.jokeapp.model.Template;

import java.util.ArrayList;
import java.util.List;

/**
 * The templates offered for the picked image: its name over the image; a tap picks it.
 */
public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final TemplateClickListener listener;
    private List<Template> templates = new ArrayList<>();

    public TemplateAdapter(Activity activity, TemplateClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setTemplates(List<Template> templates) {
        // The list is kept by reference, not copied; notifyDataSetChanged redraws every row, since
        // no item diff is computed.
        this.templates = templates;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract; the row needs
        // no stored state.
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_template, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Template template = templates.get(position);
        TextView name = holder.itemView.findViewById(R.id.templateName);
        // The number is an index into the array, so with five names it must be 0 to 4, or the
        // lookup throws ArrayIndexOutOfBoundsException.
        name.setText(activity.getResources().getStringArray(R.array.template_names)[template.getNumber()]);
        ImageView image = holder.itemView.findViewById(R.id.templateImage);
        GlideProvider.with(activity).load(template.getImage()).into(image);
        holder.itemView.setOnClickListener(v -> listener.onClick(template));
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }
}
