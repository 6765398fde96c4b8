// Stand-in for androidx.fragment.app.Fragment, over the framework's own fragments.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
