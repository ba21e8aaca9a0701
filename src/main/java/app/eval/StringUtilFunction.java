/*
 * Dispatches on an opcode fixed at construction: 0 is array lastIndexOf, 1 is typeof, 2 returns
 * the first regex match, and any other value converts a string between text, hex and base64
 * encodings. Each branch checks its argument count and types with ArgumentChecks, which fail the
 * call before any work is done.
 */
package app.eval;

import android.util.Base64;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import checks.ArgumentChecks;
import encoding.HexCodec;
import runtime.Scope;
import values.ValueConversions;

public final class StringUtilFunction extends BaseFunction {
  public final int opcode;

  public StringUtilFunction(int opcode) {
    this.opcode = opcode;
  }

  @Override
  public final RuntimeValue apply(Scope scope, RuntimeValue... wValues) {
    switch (opcode) {
      case 0:
        return arrayLastIndexOf(scope, wValues);
      case 1:
        return typeOf(scope, wValues);
      case 2:
        return firstMatch(scope, wValues);
      default:
        return convertEncoding(scope, wValues);
    }
  }

  private final RuntimeValue arrayLastIndexOf(Scope scope, RuntimeValue... wValues) {
    // Value of: arr.lastIndexOf(needle[, start])
    int len = wValues.length;
    ArgumentChecks.checkArgument(len > 0 && len <= 3);
    ArgumentChecks.checkArgument(wValues[0] instanceof ArrayValue);

    ArrayValue array = (ArrayValue) wValues[0];
    // A missing needle is searched for as undefined.
    RuntimeValue needle = len < 2 ? InternalType.UNDEFINED : wValues[1];
    ArrayList<RuntimeValue> arr = array.elements;
    int size = arr.size();
    int lastIndexOffset = size - 1;
    // Without a start, the search begins at the last index; an empty array gives -1 because the
    // loop starts at -1.
    if (len == 3) {
      int off = (int) ValueConversions.toInteger(wValues[2]);
      // A negative start counts from the end: with 5 elements, -2 starts at 3, while -9 gives -4,
      // so the loop doesn't run and the result is -1. A positive start is capped at size - 1.
      if (off < 0) {
        lastIndexOffset = size - Math.abs(off);
      } else {
        lastIndexOffset = Math.min(off, lastIndexOffset);
      }
    }
    int result = -1;
    for (int i = lastIndexOffset; i >= 0; i--) {
      // Positions for which hasElement is false are skipped and never match.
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

  private final RuntimeValue typeOf(Scope scope, RuntimeValue... wValues) {
    ArgumentChecks.checkArgument(wValues.length == 1);
    // Statement values and interpreter special values are rejected rather than given a type name.
    ArgumentChecks.checkArgument(!(wValues[0] instanceof StatementValue));
    ArgumentChecks.checkArgument(!Interpreter.isSpecialValue(wValues[0]));

    RuntimeValue value = wValues[0];

    String typeName;

    // Undefined maps to 'undefined'; any value that is not a boolean, number, string or function,
    // arrays included, maps to 'object'.
    if (value == InternalType.UNDEFINED) typeName = "undefined";
    else
      typeName =
          (value instanceof BooleanValue)
              ? "boolean"
              : (value instanceof NumberValue)
                  ? "number"
                  : (value instanceof StringValue)
                      ? "string"
                      : (value instanceof FunctionValue) ? "function" : "object";
    return new StringValue(typeName);
  }

  private final RuntimeValue firstMatch(Scope scope, RuntimeValue... wtypeValues) {
    int len = wtypeValues.length;
    ArgumentChecks.checkArgument(len == 1 || len == 2);
    ArgumentChecks.checkArgument(wtypeValues[0] instanceof StringValue);
    String hay = ((StringValue) wtypeValues[0]).value;

    // With no pattern argument the empty pattern is used, which matches at index 0, so the result
    // is an array holding ''.
    String patternString = len < 2 ? "" : ValueConversions.toStringValue(wtypeValues[1]);
    Pattern pattern = Pattern.compile(patternString);

    RuntimeValue matchesArray;
    Matcher matcher = pattern.matcher(hay);
    // Only the whole text of the first match is returned, in a one-element array, without capture
    // groups; no match gives NULL rather than an empty array.
    if (!matcher.find()) {
      matchesArray = InternalType.NULL;
    } else {
      ArrayList<RuntimeValue> matches = new ArrayList<RuntimeValue>();
      String match = matcher.group();
      matches.add(new StringValue(match));
      matchesArray = new ArrayValue(matches);
    }
    return matchesArray;
  }

  private final RuntimeValue convertEncoding(Scope scope, RuntimeValue... wValues) {
    // Arguments
    // (0) required string: data
    // (1) optional string: sourceEncoding. default: 'text'
    // (2) optional string: destEncoding. default: 'base16'
    // (3) optional boolean: noPadding. default: false
    // Values for {source/dest}Encoding are:
    //   'text': text, as bytes in the default charset
    //   'base16': hex octets
    //   'base64': base64
    //   'base64url': base64 with the URL-safe alphabet
    // Value: String in destEncoding
    int numArgs = wValues.length;
    ArgumentChecks.checkArgument(numArgs > 0);

    String data = ValueConversions.toStringValue(wValues[0]);
    String sourceEncoding = "text";
    if (numArgs > 1) {
      sourceEncoding = ValueConversions.toStringValue(wValues[1]);
    }
    String destEncoding = "base16";
    if (numArgs > 2) {
      destEncoding = ValueConversions.toStringValue(wValues[2]);
    }
    // noPadding only applies to base64 side of conversion
    boolean noPadding = false;
    if (numArgs > 3) {
      noPadding = ValueConversions.isTruthy(wValues[3]);
    }
    // NO_WRAP keeps encoded output on a single line, and NO_PADDING is added only when the fourth
    // argument is truthy. The same flags apply to decoding, so 'hi' encodes to base64 as 'aGk=' by
    // default and as 'aGk' with noPadding.
    int b64Flags = Base64.NO_WRAP | (noPadding ? Base64.NO_PADDING : 0);

    // Decode in from sourceEncoding
    byte[] packed;
    try {
      if ("text".equals(sourceEncoding)) {
        // Text is converted with the platform default charset, so the same text may yield
        // different bytes under a different default.
        packed = data.getBytes();
      } else if ("base16".equals(sourceEncoding)) {
        packed = HexCodec.decode(data);
      } else if ("base64".equals(sourceEncoding)) {
        packed = Base64.decode(data, b64Flags);
      } else if ("base64url".equals(sourceEncoding)) {
        packed = Base64.decode(data, b64Flags | Base64.URL_SAFE);
      } else {
        String encodingName = String.valueOf(sourceEncoding);
        throw new UnsupportedOperationException(encodingName.length() != 0 ? "Encode: unknown input format: ".concat(encodingName) : new String("Encode: unknown input format: "));
      }
    } catch (IllegalArgumentException e) {
      String encodingName = String.valueOf(sourceEncoding);
      throw new RuntimeException(encodingName.length() != 0 ? "Encode: invalid input:".concat(encodingName) : new String("Encode: invalid input:"));
    }

    // Encode in destEncoding
    String result;
    // 'text' is accepted only as a source; as a destination it falls through to the unknown-format
    // error.
    if ("base16".equals(destEncoding)) {
      result = HexCodec.encode(packed);
    } else if ("base64".equals(destEncoding)) {
      result = Base64.encodeToString(packed, b64Flags);
    } else if ("base64url".equals(destEncoding)) {
      result = Base64.encodeToString(packed, b64Flags | Base64.URL_SAFE);
    } else {
      String encodingName = String.valueOf(destEncoding);
      throw new RuntimeException(encodingName.length() != 0 ? "Encode: unknown output format: ".concat(encodingName) : new String("Encode: unknown output format: "));
    }
    return new StringValue(result);
  }
}
