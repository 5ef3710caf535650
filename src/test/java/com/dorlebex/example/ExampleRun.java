/*
 * Runs the example activity against a local AdServer serving stubs/ads and prints each step. It
 * sets the dorlebex.ad_server property before the activity starts, waits until the loaded ad's
 * dialog appears, prints the shown title, then clicks the top bar's exit button and checks that
 * the dialog closed. The server is stopped at the end, even when a step fails.
 */
package com.dorlebex.example;

import static com.dorlebex.TestSteps.idleFor;
import static com.dorlebex.TestSteps.topBarOf;
import static com.dorlebex.TestSteps.waitFor;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import com.dorlebex.sdk.api.ui_views.TopBarView;
import com.dorlebex.stubs.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/** The example's start: mvn -B test -Dtest=ExampleRun. It prints each step of one ad's life. */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // The example's and the SDK's log lines go to the console too.
        ShadowLog.stream = System.out;

        // Port 0 is passed and the URL is built from getPort(), so the run does not depend on a
        // fixed port.
        AdServer server = new AdServer(0, new File("stubs/ads"));
        try {
            System.setProperty("dorlebex.ad_server", "http://localhost:" + server.getPort() + "/");
            System.out.println("Ad server started on port " + server.getPort() + " with stubs/ads");

            System.out.println("Starting ExampleActivity: it loads an interstitial ad and shows it once loaded");
            Robolectric.buildActivity(ExampleActivity.class).setup();
            // Waits up to 200 rounds of 50 ms looper time plus 20 ms real sleep, about 4 s of real
            // time, for the background download and the posted delivery.
            waitFor(() -> ShadowDialog.getLatestDialog() != null);

            Dialog dialog = ShadowDialog.getLatestDialog();
            TopBarView topBar = topBarOf(dialog);
            // Child 3 of the top bar is read as the title, and child 1 below is clicked as the
            // exit button.
            System.out.println("Ad shown: " + ((TextView) topBar.getChildAt(3)).getText());

            topBar.getChildAt(1).performClick();
            // 500 ms of looper time lets the dismiss finish before the check.
            idleFor(500);
            assertFalse(dialog.isShowing());
            System.out.println("Ad closed by the exit button");
        } finally {
            server.stop();
        }
    }
}
