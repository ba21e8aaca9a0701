package com.zaldafen;

import com.google.android.gms.ads.AdError;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Both the dismissal and the failure callback resume through continueAfterAd, so MainActivity
 * carries on either way; showing the ad only clears the stored interstitial.
 */
public final class MainActivityCallback extends FullScreenContentCallback{

    public final MainActivity mainActivity;

    public MainActivityCallback(MainActivity mainActivity){
        this.mainActivity = mainActivity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        mainActivity.continueAfterAd();
    }

    @Override
    public void onAdShowedFullScreenContent(){
        mainActivity.interstitialAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        mainActivity.continueAfterAd();
    }
}
