/*
 * Turns a colour resource id into its colour int via Context.getColor, which applies the context's
 * theme.
 */
package app.auth.rpc;

import android.content.Context;

/**
 * Colour resources as colour values.
 */
public final class ContextCompatColor {

    private ContextCompatColor() {
    }

    public static int getColor(Context context, int colorRes) {
        return context.getColor(colorRes);
    }
}
