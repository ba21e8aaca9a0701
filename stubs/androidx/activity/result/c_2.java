// Stand-in for the ad SDK's full-screen-ad callback, as no ad network exists here: b is called when
// the ad is closed, d when it fails to show, f when it is shown; each does nothing unless
// overridden.
package androidx.activity.result;

import ads.AdFailure;

public abstract class c_2 {

    public void b() {
    }

    public void d(AdFailure adFailure) {
    }

    public void f() {
    }
}
