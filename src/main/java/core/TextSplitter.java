/*
 * Holds the literal separator that SplitIterator searches for.
 */
package core;

public final class TextSplitter {

    public final String separator;

    public TextSplitter(String separator) {
        this.separator = separator;
    }
}
