package ads;

/**
 * Stand-in for the ad SDK's error of an ad that could not be shown: no ad network exists here.
 */
public final class AdFailure {

    public final String message;

    public AdFailure(String message) {
        this.message = message;
    }
}
