/*
 * Record whose start and end times in milliseconds are fixed by the constructor, with mutable
 * name, category, label and parameter map.
 */
package app.eval;

import java.util.Map;

public final class SessionRecord {
  public Map<String, String> parameters;

  public final long startTimeMillis;
  public final long endTimeMillis;

  public String name;
  public String category;
  public String label;

  public SessionRecord(long startTimeMillis, long endTimeMillis) {
    this.startTimeMillis = startTimeMillis;
    this.endTimeMillis = endTimeMillis;
  }
}
