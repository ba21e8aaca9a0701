// Stand-in for the connection to the device's ad service, which does not exist here: connect()
// reports failure through the failed callback on the looper it was given.
package core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ServiceClient {

    private final Looper looper;
    private final FailedCallback failedCallback;

    // With no service, connectedCallback is never called.
    public ServiceClient(Context context, Looper looper, ConnectedCallback connectedCallback, FailedCallback failedCallback) {
        this.looper = looper;
        this.failedCallback = failedCallback;
    }

    public void connect() {
        new Handler(looper).post(failedCallback::onConnectionFailed);
    }
}
