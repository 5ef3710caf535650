/*
 * Robolectric tests of the ad's life against a local AdServer. Each test starts the server on a
 * folder, points dorlebex.ad_server at it, builds an ad whose listeners append event names to one
 * list, and waits for the first event. They check the event order for a plain and a rewarded ad
 * closed by the exit button, a failed load from an empty folder, and release while an ad is shown.
 * tearDown stops the server and clears the property so that no test affects the next one.
 */
package com.dorlebex.sdk.api;

import static com.dorlebex.TestSteps.idleFor;
import static com.dorlebex.TestSteps.topBarOf;
import static com.dorlebex.TestSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.dorlebex.sdk.api.ui_views.TopBarView;
import com.dorlebex.stubs.AdServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    /**
     * Gives each test a fresh empty folder, so a server started on it has no ad to serve.
     */
    @Rule
    public TemporaryFolder emptyFolder = new TemporaryFolder();

    /**
     * Listeners append here in call order, so each test checks both which events came and their
     * order.
     */
    private final List<String> events = new ArrayList<>();

    private AdServer server;

    @After
    public void tearDown() {
        // server is assigned only in load(), which every test calls.
        server.stop();
        System.clearProperty("dorlebex.ad_server");
    }

    private InterstitialAd load(File folder, InterstitialAd.AdType adType) throws Exception {
        server = new AdServer(0, folder);
        System.setProperty("dorlebex.ad_server", "http://localhost:" + server.getPort() + "/");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAd ad = new InterstitialAd(activity, adType);
        ad.setAdListener(new InterstitialAd.AdListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdFailedToLoad() {
                events.add("failed");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        ad.setRewardListener(new InterstitialAd.RewardListener() {
            @Override
            public void onReward() {
                events.add("reward");
            }
        });

        // Returns after the first event, which may be "loaded" or "failed".
        waitFor(() -> !events.isEmpty());
        return ad;
    }

    /** Shows the ad, taps its exit button and returns the title it showed. */
    private String showAndExit(InterstitialAd ad) {
        ad.show();
        // 100 ms of looper time lets the dialog come up before it is checked.
        idleFor(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        TopBarView topBar = topBarOf(dialog);
        // Child 3 of the top bar holds the title, and child 1 is the exit button.
        String title = ((TextView) topBar.getChildAt(3)).getText().toString();
        topBar.getChildAt(1).performClick();
        idleFor(500);
        assertFalse(dialog.isShowing());
        return title;
    }

    @Test
    public void interstitialLoadsShowsItsTitleAndExitClosesIt() throws Exception {
        InterstitialAd ad = load(new File("stubs/ads"), InterstitialAd.AdType.INTERSTITIAL);
        assertTrue(ad.isReady());

        // The expected titles come from the ad JSON in stubs/ads.
        assertEquals("Fruit Garden Puzzle", showAndExit(ad));
        assertEquals(List.of("loaded", "closed"), events);
        // A closed ad is spent and must be loaded again before it can be shown.
        assertFalse(ad.isReady());
    }

    @Test
    public void rewardedAdRewardsBeforeItCloses() throws Exception {
        InterstitialAd ad = load(new File("stubs/ads"), InterstitialAd.AdType.REWARDED_VIDEO);

        assertEquals("Bonus Star Video", showAndExit(ad));
        // The reward comes before the close.
        assertEquals(List.of("loaded", "reward", "closed"), events);
    }

    @Test
    public void noAdOnTheServerFailsTheLoad() throws Exception {
        InterstitialAd ad = load(emptyFolder.getRoot(), InterstitialAd.AdType.INTERSTITIAL);

        // Only "failed" is recorded: no "loaded" and no "closed".
        assertEquals(List.of("failed"), events);
        assertFalse(ad.isReady());
    }

    @Test
    public void releaseClosesAShownAdWithNoCallbackAfter() throws Exception {
        InterstitialAd ad = load(new File("stubs/ads"), InterstitialAd.AdType.INTERSTITIAL);
        ad.show();
        idleFor(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ad.release();
        // The release dismisses the dialog, and the dismiss listener then sees destroyed set, so
        // no "closed" is added.
        idleFor(1000);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("loaded"), events);
        assertFalse(ad.isReady());
    }
}
