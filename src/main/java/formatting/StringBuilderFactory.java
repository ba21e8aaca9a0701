/*
 * Starts a builder that holds one given character, ready for further appends.
 */
package formatting;

public final class StringBuilderFactory {

    /** new StringBuilder(char) would take the char as a capacity, so the char is appended. */
    public static StringBuilder create(char first) {
        return new StringBuilder().append(first);
    }
}
