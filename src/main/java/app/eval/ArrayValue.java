/*
 * Holds an array of the expression language as a list kept by reference, not copied. hasElement is
 * false for a negative index, an index past the end and a hole.
 */
package app.eval;

import java.util.ArrayList;

/**
 * A null element is a hole: the index exists but holds no element.
 */
public final class ArrayValue implements RuntimeValue<ArrayList<RuntimeValue>> {
  public final ArrayList<RuntimeValue> elements;

  public ArrayValue(ArrayList<RuntimeValue> elements) {
    this.elements = elements;
  }

  public final boolean hasElement(int index) {
    return index >= 0 && index < elements.size() && elements.get(index) != null;
  }
}
