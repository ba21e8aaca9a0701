/*
 * A Reader with no members; Reader itself declares no methods.
 */
package core;

public final class AlternateReader implements Reader {
}
