/*
 * Declares no methods; DefaultReader, AlternateReader and ExtraReader implement it.
 */
package core;

public interface Reader {
}
