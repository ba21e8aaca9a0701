/*
 * A Reader with no members of its own.
 */
package core;

public final class DefaultReader implements Reader {
}
