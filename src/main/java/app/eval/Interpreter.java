/*
 * Resolves deferred calls. evaluate turns a StatementValue into its result in the given scope and
 * returns any other value untouched. isSpecialValue separates internal markers from JavaScript's
 * own.
 */
package app.eval;

import runtime.Scope;

public final class Interpreter {
  private Interpreter() {
  }

  /**
   * A StatementValue is run in the scope and its result returned. Any other value is already a
   * result and comes back unchanged.
   */
  public static RuntimeValue<?> evaluate(Scope scope, RuntimeValue<?> value) {
    if (value instanceof StatementValue) {
      StatementValue statement = (StatementValue) value;
      // Only one level is run: if the function returns another StatementValue, that statement
      // comes back unrun.
      return statement.function.evaluate(scope, statement.arguments);
    }
    return value;
  }

  /**
   * True for the internal markers that a caller never sees, that is all but UNDEFINED and NULL.
   */
  public static boolean isSpecialValue(RuntimeValue<?> value) {
    return value instanceof InternalType && value != InternalType.UNDEFINED && value != InternalType.NULL;
  }
}
