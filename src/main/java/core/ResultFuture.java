/*
 * A CompletableFuture of ServiceClient that also carries its ClientSession for the callbacks that
 * complete it.
 */
package core;

import java.util.concurrent.CompletableFuture;

/**
 * Completed only by ConnectedCallback or FailedCallback.
 */
public final class ResultFuture extends CompletableFuture<ServiceClient> {

    public final ClientSession session;

    public ResultFuture(ClientSession session) {
        this.session = session;
    }
}
