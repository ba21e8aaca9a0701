/*
 * Takes a fresh Date on every call, so two calls give different text whenever the format shows the
 * time that passed between them.
 */
package formatting;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public final class DateFormatHelper {

    /**
     * Formats the current time; the expression text only names the format in the error when it is
     * null.
     */
    public static String format(SimpleDateFormat format, String expression) {
        return Objects.requireNonNull(format, expression).format(new Date());
    }
}
