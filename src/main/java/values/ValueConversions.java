/*
 * Converts RuntimeValues to JavaScript's boolean, number, integer and string forms, and compares
 * them strictly. toNumber reads strings through parseNumber and arrays through toStringValue.
 * toStringValue joins nested arrays recursively, so [[3]] becomes "3" before it is read as 3. A
 * value with no form throws IllegalArgumentException instead of yielding NaN.
 */
package values;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Pattern;

import app.eval.ArrayValue;
import app.eval.BooleanValue;
import app.eval.InternalType;
import app.eval.NumberValue;
import app.eval.RuntimeValue;
import app.eval.StringValue;

/**
 * Conversions between values, following JavaScript's rules.
 */
public final class ValueConversions {
  // A decimal number as JavaScript reads it from a string, such as "12", "-1.5", ".5" or "2e3".
  private static final Pattern DECIMAL = Pattern.compile("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?");

  private ValueConversions() {
  }

  /**
   * Falsy are UNDEFINED, NULL, false, 0, NaN and "". Everything else, arrays and EMPTY included, is
   * truthy.
   */
  public static boolean isTruthy(RuntimeValue<?> value) {
    // Identity checks suffice because the markers are enum constants.
    if (value == InternalType.UNDEFINED || value == InternalType.NULL) {
      return false;
    }
    if (value instanceof BooleanValue) {
      return ((BooleanValue) value).value;
    }
    if (value instanceof NumberValue) {
      double d = ((NumberValue) value).value;
      // NaN != 0 is true, so NaN needs its own test. Because -0.0 == 0 holds, negative zero is
      // falsy too.
      return d != 0 && !Double.isNaN(d);
    }
    if (value instanceof StringValue) {
      return !((StringValue) value).value.isEmpty();
    }
    return true;
  }

  /**
   * NULL gives 0 and UNDEFINED NaN. An array is read through its string form, so [] gives 0 and
   * [1, 2] NaN. EMPTY, functions and statements have no number form and throw.
   */
  public static double toNumber(RuntimeValue<?> value) {
    if (value instanceof NumberValue) {
      return ((NumberValue) value).value;
    }
    if (value instanceof BooleanValue) {
      return ((BooleanValue) value).value ? 1 : 0;
    }
    if (value instanceof StringValue) {
      return parseNumber(((StringValue) value).value);
    }
    if (value instanceof ArrayValue) {
      // [5] prints as "5" and gives 5, while [1, 2] prints as "1,2" and gives NaN.
      return parseNumber(toStringValue(value));
    }
    if (value == InternalType.NULL) {
      return 0;
    }
    if (value == InternalType.UNDEFINED) {
      return Double.NaN;
    }
    throw new IllegalArgumentException("No number form: " + value);
  }

  /**
   * The number truncated toward 0. NaN gives 0 and the infinities stay as they are.
   */
  public static double toInteger(RuntimeValue<?> value) {
    double d = toNumber(value);
    if (Double.isNaN(d)) {
      return 0;
    }
    if (Double.isInfinite(d)) {
      return d;
    }
    // Rounds toward 0, so -1.7 gives -1 and 2.9 gives 2; Math.floor alone would give -2 for -1.7.
    return d < 0 ? Math.ceil(d) : Math.floor(d);
  }

  /**
   * Integral numbers are written without ".0", so 3.0 gives "3". Inside an array, holes, NULL and
   * UNDEFINED are written as "". EMPTY, functions and statements have no string form and throw.
   */
  public static String toStringValue(RuntimeValue<?> value) {
    if (value == null) {
      // A hole of an array, as JoinLastIndexOfFunction hands it over.
      return "";
    }
    if (value instanceof StringValue) {
      return ((StringValue) value).value;
    }
    if (value instanceof NumberValue) {
      double d = ((NumberValue) value).value;
      // 1e20 prints in plain form as "100000000000000000000". From 1e21 on, Double.toString's
      // exponent form is used instead.
      if (d == Math.rint(d) && Math.abs(d) < 1e21) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
      }
      // NaN, Infinity, -Infinity and fractions
      return Double.toString(d);
    }
    if (value instanceof BooleanValue) {
      return ((BooleanValue) value).value ? "true" : "false";
    }
    if (value == InternalType.UNDEFINED) {
      return "undefined";
    }
    if (value == InternalType.NULL) {
      return "null";
    }
    if (value instanceof ArrayValue) {
      ArrayList<RuntimeValue> elements = ((ArrayValue) value).elements;
      StringBuilder sb = new StringBuilder();
      // A comma goes between every pair of slots, so an empty middle slot leaves ",,": [1, NULL,
      // 2] gives "1,,2".
      for (int i = 0; i < elements.size(); i++) {
        if (i > 0) {
          sb.append(',');
        }
        RuntimeValue item = elements.get(i);
        // Without this check NULL and UNDEFINED would print as "null" and "undefined". Holes
        // arrive as null and give "" through the first check.
        if (item != InternalType.NULL && item != InternalType.UNDEFINED) {
          sb.append(toStringValue(item));
        }
      }
      return sb.toString();
    }
    throw new IllegalArgumentException("No string form: " + value);
  }

  /**
   * Strict equality: the same kind and value. NaN equals nothing, and markers, arrays and functions
   * equal only themselves.
   */
  public static boolean isEqual(RuntimeValue<?> a, RuntimeValue<?> b) {
    if (a instanceof NumberValue && b instanceof NumberValue) {
      // Double == makes NaN unequal to itself and 0.0 equal to -0.0.
      return ((NumberValue) a).value == ((NumberValue) b).value;
    }
    if (a instanceof StringValue && b instanceof StringValue) {
      return ((StringValue) a).value.equals(((StringValue) b).value);
    }
    if (a instanceof BooleanValue && b instanceof BooleanValue) {
      return ((BooleanValue) a).value.equals(((BooleanValue) b).value);
    }
    // Everything else compares by reference. Two ArrayValues with the same elements therefore
    // differ, and mixed kinds such as 2 and "2" are unequal.
    return a == b;
  }

  /**
   * Trims spaces and control characters, and blank text gives 0. Text matching DECIMAL is parsed,
   * so "2e3" gives 2000.0 and "5." gives 5.0. The Infinity spellings give infinities, and anything
   * else, such as "12px", gives NaN.
   */
  private static double parseNumber(String s) {
    String text = s.trim();
    if (text.isEmpty()) {
      return 0;
    }
    // Checking the pattern first keeps out forms that Double.parseDouble would accept, such as
    // "1f" or "NaN"; "1f" gives NaN here.
    if (DECIMAL.matcher(text).matches()) {
      return Double.parseDouble(text);
    }
    switch (text) {
      case "Infinity":
      case "+Infinity":
        return Double.POSITIVE_INFINITY;
      case "-Infinity":
        return Double.NEGATIVE_INFINITY;
      default:
        return Double.NaN;
    }
  }
}
