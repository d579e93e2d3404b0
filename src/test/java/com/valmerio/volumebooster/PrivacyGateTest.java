/*
 * Checks TOSActivity's privacy dialog. Reached from SplashActivity, it shows pp_text, and Accept
 * saves TOSAccepted and opens MainActivity. Every way of leaving without accepting finishes the
 * activity with nothing saved or started, and a saved acceptance skips the dialog altogether.
 */
package com.valmerio.volumebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyGateTest {
    @Test
    public void launcherShowsTheGateAndAcceptOpensTheMainScreen() throws Exception {
        Activity gateActivity = AppHost.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertTrue(gateActivity instanceof TOSActivity);
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        // Both sides go through Html.fromHtml, so the markup in the string resource does not
        // affect the comparison.
        assertEquals(Html.fromHtml(gateActivity.getString(R.string.pp_text)).toString(),
                ((TextView) gate.findViewById(R.id.ppText)).getText().toString());

        gate.findViewById(R.id.acceptButton).performClick();
        assertTrue(App.prefs().getBoolean("TOSAccepted", false));
        // Accept finishes the gate itself, so Back from MainActivity cannot return to it.
        assertTrue(gateActivity.isFinishing());
        MainActivity main = (MainActivity) AppHost.follow(gateActivity);
        assertEquals("Volume Booster", App.title(main));
        // Four rows, because no ad items are served in this test.
        assertEquals(4, ((ListView) main.findViewById(R.id.drawer_list)).getAdapter().getCount());
    }

    @Test
    public void declineBackAndCancelFinishAndSaveNothing() {
        // Way 0 is the Decline button, way 1 is Back on the dialog and way 2 is Back on the
        // activity. Prefs persist across the passes, so contains() also shows that no earlier pass
        // wrote the key.
        for (int way = 0; way < 3; way++) {
            TOSActivity gateActivity = Robolectric.buildActivity(TOSActivity.class).setup().get();
            Dialog gate = ShadowDialog.getLatestDialog();
            if (way == 0) gate.findViewById(R.id.declineButton).performClick();
            if (way == 1) gate.onBackPressed();
            if (way == 2) gateActivity.onBackPressed();
            // Lets any posted finish or start run before the asserts.
            App.idle();
            assertTrue(gateActivity.isFinishing());
            assertFalse(App.prefs().contains("TOSAccepted"));
            assertNull(shadowOf(App.app()).getNextStartedActivity());
        }
    }

    @Test
    public void anAcceptedGateGoesStraightOn() {
        App.prefs().edit().putBoolean("TOSAccepted", true).commit();
        TOSActivity gateActivity = Robolectric.buildActivity(TOSActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(App.app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gateActivity.isFinishing());
        // With acceptance saved, no dialog is ever created.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
