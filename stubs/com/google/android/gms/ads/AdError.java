// Stand-in for the ad SDK's error of an ad that could not be shown, as no ad network exists here.
package com.google.android.gms.ads;

public final class AdError {

    public final String message;

    /**
     * Takes only a message, unlike the SDK's AdError, which takes a code, message and domain.
     */
    public AdError(String message) {
        this.message = message;
    }
}
