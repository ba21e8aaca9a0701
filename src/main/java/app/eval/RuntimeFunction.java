/*
 * The call contract of every function: a scope and variable arguments give one value.
 */
package app.eval;

import runtime.Scope;

public interface RuntimeFunction {
  RuntimeValue<?> evaluate(Scope scope, RuntimeValue<?>... values);
}
