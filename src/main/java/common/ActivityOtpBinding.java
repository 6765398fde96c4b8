/*
 * Looks up the OTP screen's views once from a root view and keeps them in final fields.
 */
package common;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvevia.jokeapp.R;

/**
 * Views of activity_otp.
 */
public class ActivityOtpBinding {
    public final View root;
    public final View verifyButton;
    public final TextView resendButton;
    public final EditText otpEditText;

    /**
     * root must be inflated from activity_otp; otherwise the lookups return null or the casts to
     * TextView and EditText fail.
     */
    public ActivityOtpBinding(View root) {
        this.root = root;
        verifyButton = root.findViewById(R.id.verifyButton);
        resendButton = root.findViewById(R.id.resendButton);
        otpEditText = root.findViewById(R.id.otpEditText);
    }
}
