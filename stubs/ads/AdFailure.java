// Stand-in for the ad SDK's error of an ad that could not be shown, as no ad network exists here.
package ads;

public final class AdFailure {

    public final String message;

    public AdFailure(String message) {
        this.message = message;
    }
}
