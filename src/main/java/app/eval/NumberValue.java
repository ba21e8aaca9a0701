/*
 * Holds a primitive double; ValueConversions prints integral values without a fraction.
 */
package app.eval;

/**
 * Every number is a double, as in JavaScript, so it may also be NaN or an infinity.
 */
public final class NumberValue implements RuntimeValue<Double> {
  public final double value;

  public NumberValue(double value) {
    this.value = value;
  }
}
