/*
 * Shows an interstitial ad as soon as the screen is created. continueAfterAd then opens MenuImages
 * and closes this screen. MainActivityCallback is handed this activity when the ad is set up.
 */
package com.zaldafen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Tela inicial: mostra o anúncio intersticial e, quando ele fecha ou falha, abre o menu de
 * cartões.
 */
public final class MainActivity extends Activity {

    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitialAd = new InterstitialAd();
        interstitialAd.setFullScreenContentCallback(new MainActivityCallback(this));
        interstitialAd.show(this);
    }

    public void continueAfterAd() {
        startActivity(new Intent(this, MenuImages.class));
        // finish() removes this screen from the back stack, so going back from the menu does not
        // show the ad screen again.
        finish();
    }
}
