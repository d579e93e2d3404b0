/*
 * Supplies the navigation drawer rows in two groups. The first four positions come from the fixed
 * IntStringPair array and use drawer_item. Each later position maps to an adItems entry and uses
 * drawer_ad_item, showing that item's b() bitmap and title. The constructor adds a placeholder
 * pair for every ad entry, so the adapter count covers both groups.
 */
package com.valmerio.volumebooster;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class DrawerAdapter extends ArrayAdapter<IntStringPair> {
    private Context context = null;
    private IntStringPair[] drawerItems = null;
    private d.b.a_2[] adItems;

    public DrawerAdapter(Context context, IntStringPair[] params, d.b.a_2[] adItems) {
        super(context, R.layout.drawer_item);
        this.context = context;
        this.drawerItems = params;
        this.adItems = adItems;
        for (int i = 0; i < params.length; i++) {
            add(params[i]);
        }
        // One row per ad item after the fixed entries.
        for (int i = 0; i < adItems.length; i++) {
            add(new IntStringPair(0, adItems[i].getTitle()));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater vi = ((Activity) context).getLayoutInflater();
        View v = convertView;
        // Positions below 4 require params to hold at least four entries. Higher positions are
        // shifted down by four; position 5, for example, reads adItems[1].
        if (4 > position) {
            IntStringPair drawerItem = drawerItems[position];
            v = vi.inflate(R.layout.drawer_item, parent, false);
            TextView icon = v.findViewById(R.id.drwIcon);
            TextView label = v.findViewById(R.id.drwLabel);
            // Because number is an int, setText treats it as a string resource ID, which matches
            // the R.string icon values MainActivity passes.
            icon.setText(drawerItem.number);
            label.setText(drawerItem.text);
        } else {
            int adIndex = position - 4;
            if (adItems != null && adItems[adIndex] != null) {
                v = vi.inflate(R.layout.drawer_ad_item, parent, false);
                v.setVisibility(View.VISIBLE);
                ImageView icon = v.findViewById(R.id.drwIcon);
                TextView label = v.findViewById(R.id.drwLabel);
                icon.setImageBitmap(adItems[adIndex].b());
                label.setText(adItems[adIndex].getTitle());
            }
        }
        return v;
    }

}
