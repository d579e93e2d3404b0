/*
 * Launcher activity with no screen of its own: it starts TOSActivity, then finishes so that Back
 * never returns to it.
 */
package com.valmerio.volumebooster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens TOSActivity, the privacy gate, which goes on to MainActivity.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, TOSActivity.class));
        finish();
    }
}
