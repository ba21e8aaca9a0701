/*
 * Mutable holder of a start and end position, both -1 until set, plus three strings.
 */
package app.eval;

public final class SearchOffsets {
  public int start = -1;
  public int end = -1;
  public String value;
  public String key;
  public String label;
}
