/*
 * Another Reader with no members of its own.
 */
package core;

public final class ExtraReader implements Reader {
}
