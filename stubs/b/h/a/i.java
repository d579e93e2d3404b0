package b.h.a;

import androidx.fragment.app.FragmentManager;

/**
 * Shrunk name of FragmentManager, a thin wrapper handing on to it.
 */
public class i {
    private final FragmentManager fragmentManager;

    public i(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public m a() {
        return new m(fragmentManager.beginTransaction());
    }
}
