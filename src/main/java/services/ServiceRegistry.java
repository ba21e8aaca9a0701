/*
 * Creates one shared background thread, reached through INSTANCE and started when the class first
 * loads.
 */
package services;

public final class ServiceRegistry {

    public static final ServiceRegistry INSTANCE = new ServiceRegistry();

    public final BackgroundThread threads = new BackgroundThread("servicos");

    private ServiceRegistry() {
        threads.start();
    }
}
