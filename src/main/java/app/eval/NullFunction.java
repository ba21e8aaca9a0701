/*
 * Zero-argument function that returns the EMPTY internal marker, not NULL or UNDEFINED.
 */
package app.eval;

import checks.ArgumentChecks;
import runtime.Scope;

public final class NullFunction implements RuntimeFunction {
  @Override
  public final RuntimeValue<?> evaluate(Scope scope, RuntimeValue<?>... wValues) {
    ArgumentChecks.checkArgument(wValues != null);
    ArgumentChecks.checkArgument(wValues.length == 0);
    return InternalType.EMPTY;
  }
}
