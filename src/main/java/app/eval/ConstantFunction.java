/*
 * Zero-argument function that returns the value given at construction on every call, ignoring the
 * scope; passing any argument fails the argument check.
 */
package app.eval;

import checks.ArgumentChecks;
import runtime.Scope;

public final class ConstantFunction implements RuntimeFunction {
  public final RuntimeValue<?> value;

  public ConstantFunction(RuntimeValue<?> value) {
    this.value = value;
  }

  @Override
  public final RuntimeValue<?> evaluate(Scope scope, RuntimeValue<?>... wValues) {
    ArgumentChecks.checkArgument(wValues != null);
    ArgumentChecks.checkArgument(wValues.length == 0);
    return value;
  }
}
