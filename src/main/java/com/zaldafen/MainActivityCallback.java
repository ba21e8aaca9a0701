package com.zaldafen;

import ads.AdFailure;

import androidx.activity.result.c_2;

/**
 * Both b and the failure callback d resume through continueAfterAd, so MainActivity carries on
 * either way; f only clears the stored interstitial.
 */
public final class MainActivityCallback extends c_2{

    public final MainActivity mA;

    public MainActivityCallback(MainActivity mainActivity){
        mA = mainActivity;
    }

    @Override
    public void b() {
        mA.continueAfterAd();
    }

    @Override
    public void f(){
        mA.interstitialAd = null;
    }

    @Override
    public void d(AdFailure loadAdError) {
        mA.continueAfterAd();
    }
}
