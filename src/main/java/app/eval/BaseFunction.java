/*
 * Lets a function implement only apply. evaluate passes the scope and the argument array straight
 * through, so every subclass gets its operands unevaluated.
 */
package app.eval;

import runtime.Scope;

/**
 * The arguments are handed to apply as they are. A StatementValue among them is not run first.
 */
public abstract class BaseFunction implements RuntimeFunction {
  @Override
  public RuntimeValue<?> evaluate(Scope scope, RuntimeValue<?>... values) {
    return apply(scope, values);
  }

  public abstract RuntimeValue<?> apply(Scope scope, RuntimeValue<?>... values);
}
