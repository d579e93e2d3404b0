/*
 * Binds an array of d.b.a_2 items to apps_item rows in a ListView. The constructor adds each
 * item's getTitle() as an adapter entry, so the row count matches the array. getView reads the b()
 * bitmap, the title and the c() text straight from the array by position, and calls a() each time
 * it builds a row.
 */
package com.valmerio.volumebooster;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AppsAdapter extends ArrayAdapter<String> {
    private Activity activity = null;
    private d.b.a_2[] adItems = null;

    public AppsAdapter(Activity activity, d.b.a_2[] adItems) {
        super(activity, R.layout.apps_item);
        this.activity = activity;
        this.adItems = adItems;
        for (int i = 0; i < adItems.length; i++) {
            add(adItems[i].getTitle());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.apps_item, parent, false);
        ImageView appLogo = view.findViewById(R.id.appLogo);
        appLogo.setImageBitmap(adItems[position].b());
        TextView appTitle = view.findViewById(R.id.appTitle);
        appTitle.setText(adItems[position].getTitle());
        TextView appCategory = view.findViewById(R.id.appCategory);
        appCategory.setText(adItems[position].c());
        RelativeLayout layout = view.findViewById(R.id.appsLayout);
        // The position is kept as a tag so one listener body can find the tapped row's item and
        // call its onClick().
        layout.setTag(Integer.valueOf(position));
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (Integer) view.getTag();
                adItems[pos].onClick();
            }
        });
        adItems[position].a();
        return view;
    }


}
