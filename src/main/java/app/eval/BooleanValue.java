/*
 * Wraps a Boolean that ValueConversions unboxes for its truth, number and string forms.
 */
package app.eval;

public final class BooleanValue implements RuntimeValue<Boolean> {
  public final Boolean value;

  public BooleanValue(Boolean value) {
    this.value = value;
  }
}
