/*
 * Short-circuit OR that evaluates the first argument and returns it if truthy, without evaluating
 * the second. Otherwise it returns the evaluated second argument, which may itself be falsy.
 */
package app.eval;

import checks.ArgumentChecks;
import runtime.Scope;
import values.ValueConversions;

public final class LogicalOrFunction implements RuntimeFunction {
  @Override
  public final RuntimeValue<?> evaluate(Scope scope, RuntimeValue<?>... wValues) {
    ArgumentChecks.checkArgument(wValues != null);
    ArgumentChecks.checkArgument(wValues.length == 2);

    RuntimeValue<?> first = Interpreter.evaluate(scope, wValues[0]);
    if (ValueConversions.isTruthy(first)) {
      return first;
    }
    return Interpreter.evaluate(scope, wValues[1]);
  }
}
