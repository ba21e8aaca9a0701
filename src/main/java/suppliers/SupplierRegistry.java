/*
 * Holds one global, replaceable SupplierState, made when the class loads.
 */
package suppliers;

public final class SupplierRegistry {

    public static SupplierState state = new SupplierState();

    private SupplierRegistry() {
    }
}
