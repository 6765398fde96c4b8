package app.auth.rpc;

import com.zalvevia.jokeapp.model.Template;
import com.zalvevia.jokeapp.ui.create_meme.CreateMemeActivity;

/**
 * A tapped template becomes the create-meme screen's selected one and opens in its editor.
 */
public class TemplateClickListener {
    private final CreateMemeActivity activity;

    public TemplateClickListener(CreateMemeActivity activity) {
        this.activity = activity;
    }

    /**
     * The selection is stored first, so the activity already holds it while applyTemplate runs.
     */
    public void onClick(Template template) {
        activity.selectedTemplate = template;
        activity.applyTemplate(template);
    }
}
