package ads;

import android.app.Activity;

import androidx.activity.result.c_2;

/**
 * Stand-in for the ad SDK's interstitial ad: no ad network exists here, so show() reports the ad
 * shown and then closed to the callback at once.
 */
public final class InterstitialAd {

    public c_2 callback;

    public void setFullScreenContentCallback(c_2 callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        callback.f();
        callback.b();
    }
}
