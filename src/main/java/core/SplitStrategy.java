/*
 * Returns an iterator over the pieces of a sequence for a given TextSplitter.
 */
package core;

import java.util.Iterator;

public interface SplitStrategy {

    Iterator split(TextSplitter splitter, CharSequence charSequence);
}
