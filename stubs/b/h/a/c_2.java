package b.h.a;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Shrunk name of Fragment. Its callbacks go through X, P and T, so that a subclass overriding them
 * is called.
 */
public class c_2 extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return X(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        P(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        T(savedInstanceState);
    }

    public View X(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void P(Activity activity) {
        super.onAttach(activity);
    }

    public void T(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public Activity f() {
        return getActivity();
    }

    public Resources x() {
        return getResources();
    }
}
