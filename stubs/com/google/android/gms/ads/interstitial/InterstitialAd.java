// Stand-in for the ad SDK's interstitial ad, as no ad network exists here: show() reports the ad
// shown and then closed to the callback at once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;

public final class InterstitialAd {

    public FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Fires both callbacks at once; the SDK reports dismissal only when the user closes the ad.
     */
    public void show(Activity activity) {
        callback.onAdShowedFullScreenContent();
        callback.onAdDismissedFullScreenContent();
    }
}
