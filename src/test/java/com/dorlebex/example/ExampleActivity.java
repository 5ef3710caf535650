/*
 * Loads an interstitial ad when the screen is created and shows it from onAdLoaded, so it appears
 * as soon as it arrives. A failed load and a closed ad are only logged. The ad is released in
 * onDestroy, after which the host fires no more callbacks.
 */
package com.dorlebex.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dorlebex.sdk.api.InterstitialAd;

/** What an app writes: load an interstitial ad as the screen opens, and show it once it has loaded. */
public class ExampleActivity extends Activity {

    private static final String TAG = "ExampleActivity";

    /**
     * Kept as a field so the listener can call show() and onDestroy can release it.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        interstitialAd = new InterstitialAd(this, InterstitialAd.AdType.INTERSTITIAL);
        interstitialAd.setAdListener(new InterstitialAd.AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i(TAG, "Ad loaded, showing it");
                // Showing from inside onAdLoaded needs no readiness check, because this callback
                // only comes after a load succeeds.
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad() {
                Log.i(TAG, "No ad to show");
            }

            @Override
            public void onAdClosed() {
                Log.i(TAG, "Ad closed");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy so an ad still on screen is closed while the activity
        // exists.
        interstitialAd.release();
        super.onDestroy();
    }
}
