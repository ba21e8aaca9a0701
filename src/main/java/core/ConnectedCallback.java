/*
 * onConnected completes the future with the session's client. It reads the client under the
 * session lock, which FailedCallback also takes before clearing the client.
 */
package core;

import com.google.android.gms.internal.ads.zzbcy;

public final class ConnectedCallback {

    public final ClientSession session;
    public final zzbcy request;
    public final ResultFuture future;

    public ConnectedCallback(ClientSession session, zzbcy request, ResultFuture future) {
        this.session = session;
        this.request = request;
        this.future = future;
    }

    public void onConnected() {
        synchronized (session.lock) {
            future.complete(session.client);
        }
    }
}
