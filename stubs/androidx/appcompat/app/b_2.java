package androidx.appcompat.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Shrunk name of ActionBarDrawerToggle. The drawer's open and close callbacks go through c and d,
 * so that a subclass overriding them is called.
 */
public class b_2 extends ActionBarDrawerToggle {
    public b_2(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes,
               int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        c(drawerView);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        d(drawerView);
    }

    public void b(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
    }

    public void c(View drawerView) {
        super.onDrawerOpened(drawerView);
    }

    public void d(View drawerView) {
        super.onDrawerClosed(drawerView);
    }

    public void j(boolean enabled) {
        setDrawerIndicatorEnabled(enabled);
    }

    public void l() {
        syncState();
    }

    public void f(Configuration newConfig) {
        onConfigurationChanged(newConfig);
    }

    public boolean g(MenuItem item) {
        return onOptionsItemSelected(item);
    }
}
