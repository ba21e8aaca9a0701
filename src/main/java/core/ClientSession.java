/*
 * Holds the context and the current ServiceClient. Both callbacks touch client only while holding
 * lock.
 */
package core;

import android.content.Context;

public final class ClientSession {

    public final Context context;
    public final Object lock = new Object();
    public ServiceClient client;

    public ClientSession(Context context) {
        this.context = context;
    }
}
