/*
 * Opcode 0 joins an array into a string, and any other opcode runs string lastIndexOf. Both check
 * the argument count and the first argument's type before doing any work.
 */
package app.eval;

import android.text.TextUtils;

import java.util.ArrayList;

import checks.ArgumentChecks;
import runtime.Scope;
import values.ValueConversions;

public final class JoinLastIndexOfFunction extends BaseFunction {
  public final int opcode;

  public JoinLastIndexOfFunction(int opcode) {
    this.opcode = opcode;
  }

  @Override
  public final RuntimeValue apply(Scope scope, RuntimeValue... wValues) {
    switch (opcode) {
      case 0:
        return join(scope, wValues);
      default:
        return stringLastIndexOf(scope, wValues);
    }
  }

  private final RuntimeValue join(Scope scope, RuntimeValue... wValues) {
    // arr.join([separator])
    int len = wValues.length;
    ArgumentChecks.checkArgument(len == 1 || len == 2);
    ArgumentChecks.checkArgument(wValues[0] instanceof ArrayValue);

    ArrayList<RuntimeValue> arr = ((ArrayValue) wValues[0]).elements;
    RuntimeValue separatorValue = len < 2 ? InternalType.UNDEFINED : wValues[1];
    // An omitted or undefined separator defaults to a comma.
    String separator = separatorValue == InternalType.UNDEFINED ? "," : ValueConversions.toStringValue(separatorValue);

    ArrayList<String> strings = new ArrayList();
    for (RuntimeValue item : arr) {
      // Null and undefined elements become empty strings, so [1, null, 2] joined with '-' gives
      // '1--2'.
      strings.add(item == InternalType.NULL || item == InternalType.UNDEFINED ? "" : ValueConversions.toStringValue(item));
    }
    return new StringValue(TextUtils.join(separator, strings));
  }

  private final RuntimeValue stringLastIndexOf(Scope scope, RuntimeValue... wtypeValues) {
    // Value of: hay.lastIndexOf(needle[, start])
    int len = wtypeValues.length;
    ArgumentChecks.checkArgument(len == 2 || len == 3);
    ArgumentChecks.checkArgument(wtypeValues[0] instanceof StringValue);
    String hay = ((StringValue) wtypeValues[0]).value;
    String needle = ValueConversions.toStringValue(wtypeValues[1]);
    double beginIndex;
    // A missing or NaN start means searching from the end: infinity is clamped down to hay.length
    // below.
    if (len == 3 && !Double.isNaN(ValueConversions.toNumber(wtypeValues[2]))) {
      beginIndex = (long) ValueConversions.toInteger(wtypeValues[2]);
    } else {
      beginIndex = Double.POSITIVE_INFINITY;
    }
    // Clamping to 0..hay.length: with 'abcab', needle 'ab' and start 10, the search starts at 5
    // and returns 3; start -4 becomes 0 and returns 0.
    beginIndex = Math.max(beginIndex, 0);
    beginIndex = Math.min(beginIndex, hay.length());
    double idx = hay.lastIndexOf(needle, (int) beginIndex);

    return new NumberValue(idx);
  }
}
