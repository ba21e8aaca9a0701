/*
 * Maps any object to an int score through its single method.
 */
package core;

public interface CodecScorer {

    int score(Object obj);
}
