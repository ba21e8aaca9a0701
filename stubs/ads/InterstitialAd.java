// Stand-in for the ad SDK's interstitial ad, as no ad network exists here: show() reports the ad
// shown and then closed to the callback at once.
package ads;

import android.app.Activity;

import androidx.activity.result.c_2;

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
