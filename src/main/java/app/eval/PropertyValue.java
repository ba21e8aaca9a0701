/*
 * Wraps any object, and toString prints "null" for a null value instead of throwing.
 */
package app.eval;

public final class PropertyValue {
  public final Object value;

  public PropertyValue(Object value) {
    this.value = value;
  }

  @Override
  public final String toString() {
    return String.valueOf(value);
  }
}
