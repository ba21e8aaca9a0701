/*
 * Ternary operator that evaluates the first argument, then evaluates only the branch its
 * truthiness selects, so the other branch is never evaluated.
 */
package app.eval;

import checks.ArgumentChecks;
import runtime.Scope;
import values.ValueConversions;

public final class ConditionalFunction implements RuntimeFunction {
  @Override
  public final RuntimeValue<?> evaluate(Scope scope, RuntimeValue<?>... wValues) {
    ArgumentChecks.checkArgument(wValues != null);
    ArgumentChecks.checkArgument(wValues.length == 3);
    RuntimeValue<?> condition = Interpreter.evaluate(scope, wValues[0]);
    RuntimeValue<?> val;
    if (ValueConversions.isTruthy(condition)) {
      val = wValues[1];
    } else {
      val = wValues[2];
    }
    RuntimeValue<?> retval = Interpreter.evaluate(scope, val);
    // Of the internal marker values, only undefined and null may come back from the chosen branch;
    // any other marker is rejected with an exception.
    if (retval instanceof InternalType) {
      if (retval != InternalType.UNDEFINED && retval != InternalType.NULL) {
        throw new IllegalArgumentException("Illegal InternalType passed to Ternary.");
      }
    }
    return retval;
  }
}
