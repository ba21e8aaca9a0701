/*
 * Appends an int and a suffix to the caller's builder and returns all of its text.
 */
package formatting;

public final class TextFormatter {

    public static String format(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
