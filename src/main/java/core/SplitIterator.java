/*
 * Splits the text lazily at each literal separator, with no regex. Each next call searches from
 * start for the following occurrence, so pieces come out left to right.
 */
package core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SplitIterator implements Iterator<String> {

    private final String separator;
    private final String text;
    // Start of the next piece; -1 after the last one.
    private int start = 0;

    public SplitIterator(TextSplitter splitter, CharSequence charSequence) {
        this.separator = splitter.separator;
        this.text = charSequence.toString();
    }

    @Override
    public boolean hasNext() {
        return start >= 0;
    }

    @Override
    public String next() {
        if (start < 0) {
            throw new NoSuchElementException();
        }
        int end = text.indexOf(separator, start);
        String piece;
        // No separator is left, so this is the last piece. "a,,b" split on "," gives "a", "" and
        // "b", and a trailing "," yields a final "".
        if (end < 0) {
            piece = text.substring(start);
            start = -1;
        } else {
            piece = text.substring(start, end);
            start = end + separator.length();
        }
        return piece;
    }
}
