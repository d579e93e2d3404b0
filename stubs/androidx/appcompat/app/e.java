package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;

/**
 * Shrunk name of AppCompatActivity: only the members the app calls, each handing on to it.
 */
public class e extends AppCompatActivity {
    public void A(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public a u() {
        return new a(getSupportActionBar());
    }

    public b.h.a.i l() {
        return new b.h.a.i(getSupportFragmentManager());
    }

    public void s() {
        invalidateOptionsMenu();
    }
}
