package app.eval;

/**
 * A value of the expression language. T is the Java type of what the value holds.
 */
public interface RuntimeValue<T> {
}
