/*
 * Produces an array of Readers from a single call.
 */
package core;

public interface ReaderFactory {

    Reader[] createReaders();
}
