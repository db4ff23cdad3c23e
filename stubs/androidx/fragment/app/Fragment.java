// Stand-in for androidx.fragment.app.Fragment, which the app only turns into text.
package androidx.fragment.app;

public class Fragment {
}
