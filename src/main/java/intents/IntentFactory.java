/*
 * Builds an Intent that carries only the given action.
 */
package intents;

import android.content.Intent;

public final class IntentFactory {

    public static Intent create(String action) {
        return new Intent(action);
    }
}
