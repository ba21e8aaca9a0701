/*
 * Throws an IllegalArgumentException without a message when the condition is false.
 */
package checks;

public final class ArgumentChecks {
  private ArgumentChecks() {
  }

  public static void checkArgument(boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException();
    }
  }
}
