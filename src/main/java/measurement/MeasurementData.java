/*
 * Subclasses copy their fields with mergeInto. formatMap gives them a stable text form, because
 * copying into a TreeMap sorts the keys whatever the source map's order.
 */
package measurement;

import java.util.Map;
import java.util.TreeMap;

/**
 * A set of measurement fields that can be copied into another of the same type.
 */
public abstract class MeasurementData {
  public abstract void mergeInto(MeasurementData data);

  /**
   * Prints the entries in key order as {key=value, ...}. A nested map is printed the same way at
   * depth + 1; depth is 0 for the outermost map.
   */
  public static String formatMap(Map<?, ?> map, int depth) {
    StringBuilder sb = new StringBuilder("{");
    // Keys must be mutually comparable. For example, {b=1, a={d=2, c=3}} prints as {a={c=3, d=2},
    // b=1}.
    for (Map.Entry<Object, Object> entry : new TreeMap<Object, Object>(map).entrySet()) {
      // A length above 1 means an entry already follows the opening brace.
      if (sb.length() > 1) {
        sb.append(", ");
      }
      Object value = entry.getValue();
      sb.append(entry.getKey()).append('=')
          .append(value instanceof Map ? formatMap((Map<?, ?>) value, depth + 1) : String.valueOf(value));
    }
    return sb.append('}').toString();
  }
}
