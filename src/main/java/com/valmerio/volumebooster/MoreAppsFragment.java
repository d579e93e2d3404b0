package com.valmerio.volumebooster;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Lists the ad items from the host's adController. The host must be a MainActivity that implements
 * OnTitleListener.
 */
public class MoreAppsFragment extends Fragment {
    private OnTitleListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Fails at attach time if the host lacks the callback, rather than at first use.
            listener = (OnTitleListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public interface OnTitleListener {

        public void onTitlesChanged(String title, String subtitle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.more_apps, container, false);
        ArrayList<d.b.a_2> list = getHostActivity().getAdController().i();
        // An item already in the set is removed from the list, and the index steps back so the next
        // item is not skipped. Items are compared by equals and hashCode.
        Set<d.b.a_2> set=new HashSet<d.b.a_2>();
        for(int i=0;i<list.size();i++){
            d.b.a_2 item=list.get(i);

            if(set.contains(item)){
                list.remove(i--);
            }
            set.add(item);
        }
        int count = list.size();
        d.b.a_2[] items = new d.b.a_2[count];
        for (int i = 0; i < count; i++) {
            items[i] = list.get(i);
        }
        AppsAdapter appsAdapter = new AppsAdapter(getHostActivity(), items);
        ListView listView = rootView.findViewById(R.id.appsListView);
        listView.setAdapter(appsAdapter);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);// Attaching the layout to the toolbar object
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);// Setting toolbar as the ActionBar
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Passes the more-apps title to the host, whose onTitlesChanged sets only the title and
        // ignores the subtitle.
        if (listener!=null) listener.onTitlesChanged(getResources().getString(R.string.moreApp), getResources().getString(R.string.custFont1));
        return rootView;
    }
    public MainActivity getHostActivity() {
        return (MainActivity) getActivity();
    }
}
