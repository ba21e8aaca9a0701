/*
 * An interface with no methods, usable only as a type.
 */
package core;

public interface Operation {
}
