package d.b;

import android.graphics.Bitmap;

/**
 * Stand-in for one of the ad service's items: its title, icon and category, and a count of the
 * impressions and clicks the app reports.
 */
public class a_2 {
    private final String title;
    private final Bitmap icon;
    private final String category;
    public int impressions;
    public int clicks;

    public a_2(String title, Bitmap icon, String category) {
        this.title = title;
        this.icon = icon;
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public Bitmap b() {
        return icon;
    }

    public String c() {
        return category;
    }

    public void a() {
        impressions++;
    }

    public void onClick() {
        clicks++;
    }
}
