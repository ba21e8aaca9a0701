/*
 * Strict less-than comparison; NaN and failed conversions are handled by the base class before
 * this is called.
 */
package app.eval;

public final class LessThanFunction extends NumericComparisonFunction {
  @Override
  public final boolean compare(double lhs, double rhs) {
    return lhs < rhs;
  }
}
