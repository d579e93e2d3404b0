/*
 * Requires a one-time privacy acceptance, stored as TOSAccepted in the VolumeBooster preferences,
 * before MainActivity opens. onCreate calls showPrivacyDialog, which goes straight to MainActivity
 * when the flag is set. Otherwise it shows a full-screen dialog whose accept button stores the
 * flag and opens MainActivity. Declining, cancelling or pressing back finishes without storing
 * anything, so the dialog appears again on the next launch.
 */
package com.valmerio.volumebooster;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class TOSActivity extends AppCompatActivity {
    public static String prefsName = "VolumeBooster";

    public void showPrivacyDialog(final Context ctx, SharedPreferences prefs) {
        final SharedPreferences.Editor editor = prefs.edit();
        boolean isTOSAccepted = prefs.getBoolean("TOSAccepted", false);
        // This activity finishes after starting MainActivity, so back from MainActivity does not
        // return here.
        if (isTOSAccepted) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        final Dialog dialog = new Dialog(ctx, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inf.inflate(R.layout.privacy_policy, null);
        TextView tv = view.findViewById(R.id.ppText);
        tv.setText(Html.fromHtml(getString(R.string.pp_text)));
        // LinkMovementMethod makes the links in the HTML text tappable.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        TextView textView = dialog.findViewById(R.id.ppText);
        textView.setText(Html.fromHtml(getString(R.string.pp_text)));
        Button accept = dialog.findViewById(R.id.acceptButton);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is written before MainActivity starts, so the next launch skips the
                // dialog.
                if (editor != null) {
                    editor.putBoolean("TOSAccepted", true);
                    editor.commit();
                    editor.apply();
                }
                dialog.dismiss();
                Intent intent = new Intent(TOSActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        Button decline = dialog.findViewById(R.id.declineButton);
        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        // Cancelling the dialog, e.g. with the back key while it shows, finishes the activity just
        // as decline does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        showPrivacyDialog(this, getSharedPreferences(prefsName, Context.MODE_PRIVATE));
	}
}
