/*
 * Finds the sign-up screen's submit, image pick and edit buttons, profile picture and name field
 * once from the root, keeping them in final fields for the screen.
 */
package common;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalvevia.jokeapp.R;

/**
 * Views of activity_signup.
 */
public class ActivitySignupBinding {
    public final View root;
    public final View submitButton;
    public final View pickImageButton;
    public final View editImageButton;
    public final ImageView profileImage;
    public final EditText nameEditText;

    /**
     * The lookups happen only here, so root must already hold the activity_signup layout.
     */
    public ActivitySignupBinding(View root) {
        this.root = root;
        submitButton = root.findViewById(R.id.submitButton);
        pickImageButton = root.findViewById(R.id.pickImageButton);
        editImageButton = root.findViewById(R.id.editImageButton);
        profileImage = root.findViewById(R.id.profileImage);
        nameEditText = root.findViewById(R.id.nameEditText);
    }
}
