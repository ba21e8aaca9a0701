/*
 * Pairs a function with the arguments it will get. The array is stored as passed, not copied, and
 * is handed unchanged to the function when Interpreter.evaluate runs it.
 */
package app.eval;

/**
 * A call that has not run yet: the function and the arguments it will get. Interpreter.evaluate
 * runs it, so an operand that is never chosen is never run.
 */
public final class StatementValue implements RuntimeValue<RuntimeFunction> {
  public final RuntimeFunction function;
  public final RuntimeValue<?>[] arguments;

  public StatementValue(RuntimeFunction function, RuntimeValue<?>... arguments) {
    this.function = function;
    this.arguments = arguments;
  }
}
