/*
 * Wraps a Java String; ValueConversions treats the empty string as falsy.
 */
package app.eval;

public final class StringValue implements RuntimeValue<String> {
  public final String value;

  public StringValue(String value) {
    this.value = value;
  }
}
