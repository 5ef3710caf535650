/*
 * Holds the app's listeners for one host and passes each event on to the one that is set.
 */
package com.dorlebex.sdk.api.ui_views.interstitial;

/**
 * One object serves as both listener types, so the host can fire every event without checking
 * whether the app set a listener; an event whose listener is unset is dropped.
 */
public class AdEventListeners implements InterstitialAdBase.AdListener, InterstitialAdBase.RewardListener {

    private InterstitialAdBase.AdListener adListener = null;

    private InterstitialAdBase.RewardListener rewardListener = null;

    /**
     * Each setter replaces the listener set before it; passing null stops delivery of those
     * events.
     */
    public void setAdListener(InterstitialAdBase.AdListener adListener) {
        this.adListener = adListener;
    }

    public void setRewardListener(InterstitialAdBase.RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    @Override
    public void onAdLoaded() {
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    @Override
    public void onAdFailedToLoad() {
        if (adListener != null) {
            adListener.onAdFailedToLoad();
        }
    }

    @Override
    public void onAdClosed() {
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }

    @Override
    public void onReward() {
        // The reward goes only to rewardListener; the host fires it before onAdClosed.
        if (rewardListener != null) {
            rewardListener.onReward();
        }
    }
}
