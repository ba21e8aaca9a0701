/*
 * The constants are singletons compared by identity, and isSpecialValue flags every one but
 * UNDEFINED and NULL.
 */
package app.eval;

/**
 * The internal markers. UNDEFINED and NULL are JavaScript's undefined and null; EMPTY is the
 * result of NullFunction.
 */
public enum InternalType implements RuntimeValue<Void> {
  UNDEFINED,
  NULL,
  EMPTY
}
