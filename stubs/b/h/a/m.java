package b.h.a;

import androidx.fragment.app.FragmentTransaction;

/**
 * Shrunk name of FragmentTransaction, a thin wrapper handing on to it.
 */
public class m {
    private final FragmentTransaction transaction;

    m(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public void b(int containerViewId, c_2 fragment) {
        transaction.add(containerViewId, fragment);
    }

    public void d(int containerViewId, c_2 fragment) {
        transaction.replace(containerViewId, fragment);
    }

    public void c() {
        transaction.commit();
    }
}
