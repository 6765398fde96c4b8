/*
 * Reflection-based view binding: inflate derives a class name from the layout's resource entry
 * name, looks for it in two packages and builds it from the inflated root, and setContentView
 * shows the binding's public root field.
 */
package app.auth.rpc;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates a layout and binds it to its binding class, named after the layout (activity_otp ->
 * ActivityOtpBinding, in app.auth.rpc or common), built from the inflated root.
 */
public final class DataBindingUtil {

    private DataBindingUtil() {
    }

    /**
     * With no binding class found the layout is inflated a second time and shown unbound, and null
     * is returned.
     */
    public static <T> T setContentView(Activity activity, int layoutId) {
        T binding = inflate(activity.getLayoutInflater(), layoutId, null, false);
        activity.setContentView(binding != null ? rootOf(binding) : activity.getLayoutInflater().inflate(layoutId, null));
        return binding;
    }

    @SuppressWarnings("unchecked")
    public static <T> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        StringBuilder name = new StringBuilder();
        // activity_create_meme splits into activity, create and meme and becomes
        // ActivityCreateMeme; an empty part, as from a double underscore, makes charAt(0) throw.
        for (String part : inflater.getContext().getResources().getResourceEntryName(layoutId).split("_")) {
            name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        for (String pkg : new String[]{"app.auth.rpc.", "common."}) {
            try {
                return (T) Class.forName(pkg + name + "Binding").getConstructor(View.class).newInstance(root);
            } catch (ClassNotFoundException e) {
                // try the next package
            } catch (ReflectiveOperationException e) {
                // The class exists but lacks a public (View) constructor, or the constructor
                // threw.
                throw new IllegalStateException("Cannot bind " + name, e);
            }
        }
        return null;
    }

    private static View rootOf(Object binding) {
        try {
            return (View) binding.getClass().getField("root").get(binding);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
