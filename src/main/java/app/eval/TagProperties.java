/*
 * Pairs a property map with a pushAfterEvaluate value and renders both in toString.
 */
package app.eval;

import java.util.Collections;
import java.util.Map;

public final class TagProperties {
  public final Map<String, PropertyValue> properties;
  public final PropertyValue pushAfterEvaluate;

  @Override
  public final String toString() {
    String propertiesString = String.valueOf(properties);
    String pushAfterEvaluateString = String.valueOf(pushAfterEvaluate);
    return new StringBuilder(propertiesString.length() + 32 + pushAfterEvaluateString.length())
        .append("Properties: ")
        .append(propertiesString)
        .append(" pushAfterEvaluate: ")
        .append(pushAfterEvaluateString)
        .toString();
  }

  public TagProperties(Map<String, PropertyValue> properties, PropertyValue pushAfterEvaluate) {
    // The map is held as an unmodifiable view, so it can't be changed through this object, but
    // later changes to the passed map still show through.
    this.properties = Collections.unmodifiableMap(properties);
    this.pushAfterEvaluate = pushAfterEvaluate;
  }
}
