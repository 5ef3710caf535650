/*
 * The base of the public ad classes: the host that does the work, and the listener types an app
 * implements.
 */
package com.dorlebex.sdk.api.ui_views.interstitial;

public abstract class InterstitialAdBase {

    public interface AdListener {
        void onAdLoaded();

        void onAdFailedToLoad();

        void onAdClosed();
    }

    public interface RewardListener {
        void onReward();
    }

    protected InterstitialAdHost host;
}
