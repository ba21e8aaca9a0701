/*
 * Declares no members, so it can only be instantiated or extended.
 */
package app.helpers;

public class SharedFactory {
}
