/*
 * Calls the expression functions directly through evaluate with raw operands, so each test
 * controls which operands are statements. NEVER_RUN fails any test that runs it. num and str cast
 * the result, so a wrong result type fails with ClassCastException. Robolectric provides the
 * Android context and the package, telephony and log shadows.
 */
package app.eval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import runtime.Scope;

@RunWith(RobolectricTestRunner.class)
public class EvalFunctionsTest {
  private final Scope scope = new Scope();
  // A statement that fails the test if it is ever run.
  private static final StatementValue NEVER_RUN =
      new StatementValue((scope, args) -> { throw new AssertionError("operand was run"); });

  private static StringValue s(String value) {
    return new StringValue(value);
  }

  private static NumberValue n(double value) {
    return new NumberValue(value);
  }

  /**
   * Copies into an ArrayList because ArrayValue requires one; null arguments stay as holes.
   */
  private static ArrayValue arr(RuntimeValue... elements) {
    return new ArrayValue(new ArrayList<RuntimeValue>(Arrays.asList(elements)));
  }

  /**
   * Calls evaluate directly, not Interpreter.evaluate, so StatementValue arguments reach the
   * function unrun.
   */
  private RuntimeValue<?> run(RuntimeFunction function, RuntimeValue<?>... args) {
    return function.evaluate(scope, args);
  }

  private double num(RuntimeFunction function, RuntimeValue<?>... args) {
    return ((NumberValue) run(function, args)).value;
  }

  private String str(RuntimeFunction function, RuntimeValue<?>... args) {
    return ((StringValue) run(function, args)).value;
  }

  @Test
  public void searchesAndJoinsArraysAndStrings() {
    // The hole at 1 never matches; 2 and "2" are not strictly equal.
    ArrayValue a = arr(n(1), null, n(2), s("2"), n(2));
    // IndexOfFunction(0) searches the array from the front: 2 first appears at index 2, and "2" at
    // 3.
    assertEquals(2, num(new IndexOfFunction(0), a, n(2)), 0);
    assertEquals(3, num(new IndexOfFunction(0), a, s("2")), 0);
    // StringUtilFunction(0) searches from the back, so the last 2 is at 4. UNDEFINED is not found,
    // because the hole is not UNDEFINED.
    assertEquals(4, num(new StringUtilFunction(0), a, n(2)), 0);
    assertEquals(-1, num(new StringUtilFunction(0), a, InternalType.UNDEFINED), 0);
    // Mode 2 searches a string. "an" first occurs at 1 in "banana", and a start of 2 skips that
    // match to reach 3.
    assertEquals(1, num(new IndexOfFunction(2), s("banana"), s("an")), 0);
    assertEquals(3, num(new IndexOfFunction(2), s("banana"), s("an"), n(2)), 0);
    // JoinLastIndexOfFunction(1) searches backwards. The last "an" is at 3, and a start of 2
    // limits the search to matches beginning at or before 2, giving 1.
    assertEquals(3, num(new JoinLastIndexOfFunction(1), s("banana"), s("an")), 0);
    assertEquals(1, num(new JoinLastIndexOfFunction(1), s("banana"), s("an"), n(2)), 0);
    // Mode 0 joins with ";". The nested array prints "1,,2" with NULL left empty, true prints
    // "true", and 1.5 keeps its fraction.
    assertEquals("1,,2;x;true;1.5",
        str(new JoinLastIndexOfFunction(0), arr(arr(n(1), InternalType.NULL, n(2)), s("x"), new BooleanValue(true), n(1.5)), s(";")));
    // IndexOfFunction(1) returns the very array it was given.
    assertSame(a, run(new IndexOfFunction(1), a));
  }

  @Test
  public void reportsTypesAndFirstRegexMatch() {
    // Results follow JavaScript's typeof, including "object" for NULL and for arrays.
    StringUtilFunction typeOf = new StringUtilFunction(1);
    assertEquals("undefined", str(typeOf, InternalType.UNDEFINED));
    assertEquals("object", str(typeOf, InternalType.NULL));
    assertEquals("object", str(typeOf, arr()));
    assertEquals("boolean", str(typeOf, new BooleanValue(false)));
    assertEquals("number", str(typeOf, n(1)));
    assertEquals("string", str(typeOf, s("")));
    assertEquals("function", str(typeOf, new FunctionValue(new NullFunction())));
    // EMPTY and an unrun statement are rejected with IllegalArgumentException instead of getting a
    // type name.
    assertThrows(IllegalArgumentException.class, () -> run(typeOf, InternalType.EMPTY));
    assertThrows(IllegalArgumentException.class, () -> run(typeOf, NEVER_RUN));

    StringUtilFunction match = new StringUtilFunction(2);
    // The result array holds only the whole match, "24 de", not the captured "24".
    ArrayValue found = (ArrayValue) run(match, s("dia 24 de maio"), s("(\\d+) de"));
    assertEquals(1, found.elements.size());
    assertEquals("24 de", ((StringValue) found.elements.get(0)).value);
    // No match gives the NULL marker itself.
    assertSame(InternalType.NULL, run(match, s("abc"), s("\\d")));
  }

  @Test
  public void convertsBetweenEncodings() {
    StringUtilFunction encode = new StringUtilFunction(3);
    // With only a string, the input defaults to text and the output to base16.
    assertEquals("6869", str(encode, s("hi")));
    // Hex input may mix upper and lower case.
    assertEquals("w6k=", str(encode, s("C3a9"), s("base16"), s("base64")));
    assertEquals("aGk=", str(encode, s("hi"), s("text"), s("base64")));
    // A true fourth argument drops the "=" padding.
    assertEquals("aGk", str(encode, s("hi"), s("text"), s("base64"), new BooleanValue(true)));
    // base64url input and output both keep the "=" padding here.
    assertEquals("fbff", str(encode, s("-_8="), s("base64url"), s("base16")));
    assertEquals("-_8=", str(encode, s("fbff"), s("base16"), s("base64url")));
  }

  @Test
  public void rejectsUnknownEncodingsAndInvalidInput() {
    StringUtilFunction encode = new StringUtilFunction(3);
    // An unknown input format throws UnsupportedOperationException. The later checks accept any
    // RuntimeException and pin only the message.
    assertEquals("Encode: unknown input format: rot13",
        assertThrows(UnsupportedOperationException.class, () -> run(encode, s("x"), s("rot13"))).getMessage());
    assertEquals("Encode: unknown output format: rot13",
        assertThrows(RuntimeException.class, () -> run(encode, s("x"), s("text"), s("rot13"))).getMessage());
    // Odd length and a non-hex character give the same message, with no space after the colon.
    assertEquals("Encode: invalid input:base16",
        assertThrows(RuntimeException.class, () -> run(encode, s("686"), s("base16"))).getMessage());
    assertEquals("Encode: invalid input:base16",
        assertThrows(RuntimeException.class, () -> run(encode, s("6g"), s("base16"))).getMessage());
    // A single base64 character cannot form a byte, so it is rejected.
    assertEquals("Encode: invalid input:base64",
        assertThrows(RuntimeException.class, () -> run(encode, s("a"), s("base64"))).getMessage());
  }

  @Test
  public void ternaryAndOrRunOnlyTheChosenOperand() {
    // yes is a statement, so it produces "sim" only when the function runs it.
    StatementValue yes = new StatementValue(new ConstantFunction(s("sim")));
    // The condition may itself be a statement. It is run, its 1 is truthy, and the second operand
    // is chosen.
    assertEquals("sim", str(new ConditionalFunction(), new StatementValue(new ConstantFunction(n(1))), yes, NEVER_RUN));
    // "" is falsy, so the third operand is chosen and NEVER_RUN stays unrun.
    assertEquals("sim", str(new ConditionalFunction(), s(""), NEVER_RUN, yes));
    // A chosen operand that is not a statement, here the NULL marker, comes back as the same
    // instance.
    assertSame(InternalType.NULL, run(new ConditionalFunction(), n(0), NEVER_RUN, InternalType.NULL));
    // Only UNDEFINED and NULL of the markers may come out of the ternary.
    assertThrows(IllegalArgumentException.class,
        () -> run(new ConditionalFunction(), n(1), new StatementValue(new NullFunction()), NEVER_RUN));

    StringValue first = s("a");
    // A truthy first operand is returned itself and the second never runs. NaN is falsy, so the
    // next call runs the second operand.
    assertSame(first, run(new LogicalOrFunction(), first, NEVER_RUN));
    assertEquals("sim", str(new LogicalOrFunction(), n(Double.NaN), yes));
  }

  @Test
  public void constantNullAndLessThan() {
    // ConstantFunction returns the value it was built with, and NullFunction returns EMPTY.
    assertSame(InternalType.NULL, run(new ConstantFunction(InternalType.NULL)));
    assertSame(InternalType.EMPTY, run(new NullFunction()));
    LessThanFunction lt = new LessThanFunction();
    // " 2 " is trimmed to 2, so 1 < 2 holds. [2] reads as "2" and then 2, so 2 < 2 is false.
    // UNDEFINED gives NaN, and any comparison with NaN is false.
    assertEquals(true, ((BooleanValue) run(lt, n(1), s(" 2 "))).value);
    assertEquals(false, ((BooleanValue) run(lt, n(2), arr(n(2)))).value);
    assertEquals(false, ((BooleanValue) run(lt, InternalType.UNDEFINED, n(1))).value);
  }

  @Test
  public void lessThanIsFalseWhenAnOperandHasNoNumberForm() {
    // A FunctionValue has no number form, and toNumber would throw for it. The expected result is
    // still false, not an exception.
    assertEquals(false, ((BooleanValue) run(new LessThanFunction(), n(1), new FunctionValue(new NullFunction()))).value);
  }

  @Test
  public void offsetsBeforeTheStartOrPastTheEnd() {
    ArrayValue five = arr(n(7), n(8), n(9), n(7), n(8));
    // A negative start counts from the end: 5 - 2 = 3, where a 7 sits. -9 falls below 0 and clamps
    // to 0. A start of 5 is past the last index, so the result is -1.
    assertEquals(3, num(new IndexOfFunction(0), five, n(7), n(-2)), 0);
    assertEquals(0, num(new IndexOfFunction(0), five, n(7), n(-9)), 0);
    assertEquals(-1, num(new IndexOfFunction(0), five, n(7), n(5)), 0);
    // For strings, -3 clamps to 0, and searching for "" from 99 clamps to the length, 3.
    assertEquals(0, num(new IndexOfFunction(2), s("abc"), s("a"), n(-3)), 0);
    assertEquals(3, num(new IndexOfFunction(2), s("abc"), s(""), n(99)), 0);
    ArrayValue three = arr(n(7), n(8), n(7));
    // Backward array search: 3 - 5 = -2 is before the start, so -1. 3 - 2 = 1 searches indices 1
    // down to 0 and finds 0. 99 clamps to the last index, 2.
    assertEquals(-1, num(new StringUtilFunction(0), three, n(7), n(-5)), 0);
    assertEquals(0, num(new StringUtilFunction(0), three, n(7), n(-2)), 0);
    assertEquals(2, num(new StringUtilFunction(0), three, n(7), n(99)), 0);
    // Backward string search: -4 clamps to 0, where "ab" still matches. 99 clamps so that the last
    // match, at 2, is found.
    assertEquals(0, num(new JoinLastIndexOfFunction(1), s("abab"), s("ab"), n(-4)), 0);
    assertEquals(2, num(new JoinLastIndexOfFunction(1), s("abab"), s("ab"), n(99)), 0);
  }

  @Test
  public void nanStartAndMissingSeparator() {
    // A NaN start searches from the end, where toInteger alone would give 0.
    assertEquals(2, num(new JoinLastIndexOfFunction(1), s("abab"), s("ab"), s("x")), 0);
    // An UNDEFINED element prints as empty, just like NULL.
    assertEquals("1,,2", str(new JoinLastIndexOfFunction(0), arr(n(1), InternalType.UNDEFINED, n(2))));
    // An UNDEFINED separator falls back to ",".
    assertEquals("1,2", str(new JoinLastIndexOfFunction(0), arr(n(1), n(2)), InternalType.UNDEFINED));
  }

  @Test
  public void appVersionAndNetworkOperator() throws Exception {
    Application context = RuntimeEnvironment.getApplication();
    // The version name is set directly on the shadow package info, and the function is expected to
    // return it.
    shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "2.5";
    assertEquals("2.5", str(new AppVersionFunction(context)));
    // The shadow TelephonyManager supplies the network operator name that the function is expected
    // to return.
    shadowOf(context.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Claro");
    assertEquals("Claro", str(new NetworkOperatorFunction(context)));
  }

  @Test
  public void userAgentNamesReleaseLanguageAndModel() {
    Locale saved = Locale.getDefault();
    // Swapping the default locale checks that the language tag is written in lower case. The
    // finally block restores it so later tests keep their own.
    Locale.setDefault(new Locale("pt", "BR"));
    try {
      String userAgent = new UserAgentInfo(RuntimeEnvironment.getApplication(), new Config()).userAgent;
      // Only the end is checked, and it is built from the same Build fields, so it holds on any
      // Robolectric SDK.
      assertTrue(userAgent, userAgent.endsWith(
          "/5.06 (Linux; U; Android " + Build.VERSION.RELEASE + "; pt-br; " + Build.MODEL + " Build/" + Build.ID + ")"));
    } finally {
      Locale.setDefault(saved);
    }
  }

  @Test
  public void printsTagPropertiesAndAnalyticsParams() {
    // A TreeMap fixes the printed key order.
    Map<String, PropertyValue> properties = new TreeMap<>();
    properties.put("nome", new PropertyValue("dom"));
    TagProperties tag = new TagProperties(properties, new PropertyValue(true));
    assertEquals("Properties: {nome=dom} pushAfterEvaluate: true", tag.toString());
    AnalyticsEventParams params = new AnalyticsEventParams();
    params.mergeInto(new AnalyticsEventParams());
    // Merging an empty params object leaves the defaults: null strings and a time of 0, printed in
    // key order.
    assertEquals("{category=null, label=null, timeInMillis=0, variableName=null}", params.toString());
  }

  @Test
  public void executorReportsOnlyTasksThatThrow() throws Exception {
    Application context = RuntimeEnvironment.getApplication();
    // The worker's own handler stays quiet, so the log line is the only report.
    LoggingExecutor executor = new LoggingExecutor(context, new LinkedBlockingQueue<Runnable>(), task -> {
      Thread thread = new Thread(task);
      thread.setUncaughtExceptionHandler((t, e) -> { });
      return thread;
    });
    IllegalStateException failure = new IllegalStateException("falhou");
    // submit keeps the exception inside its Future, so it must not be logged.
    executor.submit(() -> { throw new IllegalStateException("kept in the Future"); });
    // execute lets the exception escape, so the executor is expected to log it exactly once.
    executor.execute(() -> { throw failure; });
    executor.shutdown();
    // Waiting for termination makes sure both tasks have finished before the log is read.
    assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
    ShadowLog.LogItem item = ShadowLog.getLogsForTag(context.getPackageName()).get(0);
    assertEquals(1, ShadowLog.getLogsForTag(context.getPackageName()).size());
    // The entry carries a fixed message and the very throwable that was thrown.
    assertEquals("Uncaught exception: ", item.msg);
    assertSame(failure, item.throwable);
  }
}
