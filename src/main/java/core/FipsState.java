/*
 * A process-wide flag read through fipsOnly stays false until a caller sets onlyFips. The class
 * also exposes a logger named after itself.
 */
package core;

import java.util.logging.Logger;

public final class FipsState {

    public static final Logger LOGGER = Logger.getLogger(FipsState.class.getName());

    // Off unless a caller turns it on.
    public static boolean onlyFips = false;

    private FipsState() {
    }

    public static boolean fipsOnly() {
        return onlyFips;
    }
}
