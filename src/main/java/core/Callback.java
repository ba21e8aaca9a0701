/*
 * Declares no methods, so any class can implement it without code.
 */
package core;

public interface Callback {
}
