/*
 * Base for two-argument numeric comparisons. Both arguments are converted to numbers; if either
 * conversion throws IllegalArgumentException or yields NaN, the result is false, and otherwise the
 * subclass's compare decides.
 */
package app.eval;

import checks.ArgumentChecks;
import runtime.Scope;
import values.ValueConversions;

public abstract class NumericComparisonFunction extends BaseFunction {
  @Override
  public final RuntimeValue<?> apply(Scope scope, RuntimeValue<?>... wValues) {
    ArgumentChecks.checkArgument(wValues.length == 2);
    double d1, d2;
    try {
      d1 = ValueConversions.toNumber(wValues[0]);
      d2 = ValueConversions.toNumber(wValues[1]);
    } catch (IllegalArgumentException e) {
      return new BooleanValue(Boolean.FALSE);
    }

    if (Double.isNaN(d1) || Double.isNaN(d2)) {
      return new BooleanValue(Boolean.FALSE);
    }
    return new BooleanValue(compare(d1, d2));
  }

  public abstract boolean compare(double lhs, double rhs);

}
