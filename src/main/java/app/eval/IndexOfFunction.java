/*
 * Dispatches on an opcode fixed at construction: 0 runs array indexOf, 1 returns its single
 * argument unchanged, and any other value runs string indexOf. Both searches return a number value
 * holding the found index or -1.
 */
package app.eval;

import java.util.ArrayList;

import checks.ArgumentChecks;
import runtime.Scope;
import values.ValueConversions;

public final class IndexOfFunction extends BaseFunction {
  public final int opcode;

  public IndexOfFunction(int opcode) {
    this.opcode = opcode;
  }

  @Override
  public final RuntimeValue apply(Scope scope, RuntimeValue... wValues) {
    switch (opcode) {
      case 0:
        return arrayIndexOf(scope, wValues);
      case 1:
        // Returns its single argument unchanged
        ArgumentChecks.checkArgument(wValues.length == 1);
        return wValues[0];
      default:
        return stringIndexOf(scope, wValues);
    }
  }

  private final RuntimeValue arrayIndexOf(Scope scope, RuntimeValue... wValues) {
    int len = wValues.length;
    ArgumentChecks.checkArgument(len > 0 && len <= 3);
    ArgumentChecks.checkArgument(wValues[0] instanceof ArrayValue);

    ArrayValue array = (ArrayValue) wValues[0];
    // A missing needle is searched for as undefined, and a missing offset means start at 0.
    RuntimeValue needle = len < 2 ? InternalType.UNDEFINED : wValues[1];
    RuntimeValue offset = len < 3 ? InternalType.UNDEFINED : wValues[2];
    ArrayList<RuntimeValue> arr = array.elements;
    int size = arr.size();
    int startOffset = 0;
    if (offset != InternalType.UNDEFINED) {
      int off = (int) ValueConversions.toInteger(offset);
      // A negative offset counts back from the end and is clamped at 0: with 5 elements, -2 starts
      // at 3 and -9 starts at 0. A positive offset at or past the end leaves the loop empty,
      // giving -1.
      if (off < 0) {
        startOffset = Math.max(size - Math.abs(off), 0);
      } else {
        startOffset = off;
      }
    }

    int result = -1;
    for (int i = startOffset; i < size; i++) {
      // Positions for which hasElement is false are skipped, so they never match, not even an
      // undefined needle.
      if (!array.hasElement(i)) {
        continue;
      }
      RuntimeValue val = arr.get(i);
      if (ValueConversions.isEqual(needle, val)) {
        result = i;
        break;
      }
    }
    return new NumberValue(result);
  }

  private final RuntimeValue stringIndexOf(Scope scope, RuntimeValue... wtypeValues) {
    int len = wtypeValues.length;
    ArgumentChecks.checkArgument(len == 2 || len == 3);
    ArgumentChecks.checkArgument(wtypeValues[0] instanceof StringValue);
    String hay = ((StringValue) wtypeValues[0]).value;
    String needle = ValueConversions.toStringValue(wtypeValues[1]);
    long offset = len < 3 ? 0 : (long) ValueConversions.toInteger(wtypeValues[2]);
    // The start offset is clamped into 0..hay.length, so -3 searches from 0 and 99 on a
    // 5-character string searches from 5.
    offset = Math.max(offset, 0);
    offset = Math.min(offset, hay.length());
    double idx = hay.indexOf(needle, (int) offset);

    return new NumberValue(idx);
  }
}
