package androidx.appcompat.app;

/**
 * Shrunk name of the support ActionBar, a thin wrapper handing on to it.
 */
public class a {
    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void r(boolean enabled) {
        actionBar.setDisplayHomeAsUpEnabled(enabled);
    }

    public void s(boolean enabled) {
        actionBar.setDisplayShowHomeEnabled(enabled);
    }

    public void v(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }
}
