package d.b;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad service's controller; the ad service itself is not rebuilt here. It makes up
 * no ads: it serves the items put in {@link #served} before the app starts, as an ad server would,
 * and notes each call the app makes on it in {@link #calls}.
 */
public class f {
    public static final ArrayList<a_2> served = new ArrayList<a_2>();
    public final ViewGroup container;
    public final List<String> calls = new ArrayList<String>();

    public f(Activity activity, ViewGroup container, boolean showInterstitials) {
        this.container = container;
    }

    public void l() {
        calls.add("l");
    }

    public void n() {
        calls.add("n");
    }

    public void o() {
        calls.add("o");
    }

    public void p() {
        calls.add("p");
    }

    public void refresh() {
        calls.add("refresh");
    }

    /** Answers whether there is an ad to show. */
    public boolean r(boolean show) {
        calls.add("r");
        return !served.isEmpty();
    }

    /** The served items, in the order they were put in. */
    public ArrayList<a_2> i() {
        return new ArrayList<a_2>(served);
    }
}
