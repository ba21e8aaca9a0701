/*
 * Supplies an Object on demand through its single method, get.
 */
package suppliers;

public interface ValueSupplier {

    Object get();
}
