/*
 * Empty final class; its instances carry no fields or methods.
 */
package suppliers;

public final class SupplierState {
}
