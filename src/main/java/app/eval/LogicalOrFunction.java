package app.eval;

import checks.ArgumentChecks;
import runtime.Scope;
import values.ValueConversions;

public final class LogicalOrFunction implements RuntimeFunction {
  @Override
  public final RuntimeValue<?> evaluate(Scope gtmclient, RuntimeValue<?>... wValues) {
    ArgumentChecks.checkArgument(wValues != null);
    ArgumentChecks.checkArgument(wValues.length == 2);

    // The second operand is evaluated only when the first is falsy. The first value itself is
    // returned, not a boolean.
    RuntimeValue<?> tempCtx = Interpreter.evaluate(gtmclient, wValues[0]);
    if (ValueConversions.isTruthy(tempCtx)) {
      return tempCtx;
    }
    return Interpreter.evaluate(gtmclient, wValues[1]);
  }
}
