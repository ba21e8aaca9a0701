/*
 * Holds a RuntimeFunction as data. ValueConversions compares it by identity and gives it no number
 * or string form.
 */
package app.eval;

/**
 * A function passed around as a value. It is not run here.
 */
public final class FunctionValue implements RuntimeValue<RuntimeFunction> {
  public final RuntimeFunction function;

  public FunctionValue(RuntimeFunction function) {
    this.function = function;
  }
}
