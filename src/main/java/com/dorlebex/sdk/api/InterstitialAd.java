/*
 * Wraps an InterstitialAdHost built around the given Activity. The constructor creates the host,
 * stores the ad type on it and then starts a load, so any listeners set afterwards are registered
 * on that same host's event listeners. isReady reports the host's loaded state. show requests a
 * load again before displaying on the host's own activity, and release destroys the host.
 */
package com.dorlebex.sdk.api;

import android.app.Activity;

import com.dorlebex.sdk.api.ui_views.interstitial.InterstitialAdBase;
import com.dorlebex.sdk.api.ui_views.interstitial.InterstitialAdHost;

public class InterstitialAd extends InterstitialAdBase {

    public enum AdType {
        INTERSTITIAL(0),
        REWARDED_VIDEO(1);

        AdType(int value) {
        }
    }

    ////////////////////////////////////////////////

    public static final String DEFAULT_TAG = "a";

    ////////////////////////////////////////////////

    public InterstitialAd(Activity host, AdType adType) {

        // initAd must run before prepare, because prepare dereferences the host that initAd
        // creates.
        initAd(host, adType);

        prepare();

    }

    ////////////////////////////////////////////////

    protected void initAd(Activity host, AdType adType) {
        // The host field comes from InterstitialAdBase, and every other method here reads it.
        this.host = new InterstitialAdHost(host);

        this.host.setAdType(adType);

    }

    ////////////////////////////////////////////////


    public void setAdListener(AdListener adListener) {
        this.host.getEventListeners().setAdListener(adListener);
    }

    ////////////////////////////////////////////////

    public void setRewardListener(RewardListener rewardListener) {
        host.getEventListeners().setRewardListener(rewardListener);
    }

    ////////////////////////////////////////////////

    public boolean isReady() {
        // Reports false instead of throwing when there is no host.
        return host != null && host.isLoaded();
    }

    ////////////////////////////////////////////////

    public synchronized void show() {

        host.loadAd(false);

        if (host != null) {
            host.showAd(host.getActivity());
        }
    }

    ////////////////////////////////////////////////

    protected void prepare() {
        host.loadAd(false);
    }

    ////////////////////////////////////////////////

    public synchronized void release() {

        if (host != null) {
            // The host is destroyed but the field keeps its reference, so isReady still asks it
            // afterwards.
            host.destroy();
        }

    }

    ////////////////////////////////////////////////

}
