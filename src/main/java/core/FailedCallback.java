/*
 * onConnectionFailed clears the session's client under the lock, then fails the future outside it.
 * Dependents that run on completion therefore never hold the session lock.
 */
package core;

public final class FailedCallback {

    public final ClientSession session;
    public final ResultFuture future;

    public FailedCallback(ClientSession session, ResultFuture future) {
        this.session = session;
        this.future = future;
    }

    public void onConnectionFailed() {
        synchronized (session.lock) {
            session.client = null;
        }
        future.completeExceptionally(new IllegalStateException("Não foi possível conectar ao serviço de anúncios"));
    }
}
