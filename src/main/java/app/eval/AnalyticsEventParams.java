package app.eval;

import android.text.TextUtils;

import java.util.HashMap;

import measurement.MeasurementData;

/**
 * This class holds no fields, so merging copies nothing and printing shows fixed defaults.
 */
public final class AnalyticsEventParams extends MeasurementData {

  @Override
  public final void mergeInto(MeasurementData data) {
    // No values are ever set, so nothing is copied; the cast still checks the target type
    AnalyticsEventParams newObject = (AnalyticsEventParams) data;
    TextUtils.isEmpty(null);
    TextUtils.isEmpty(null);
    TextUtils.isEmpty(null);
  }

  @Override
  public final String toString() {
    // These are fixed placeholders: null names and a time of 0.
    HashMap<String, Object> fields = new HashMap<String, Object>();
    fields.put("variableName", null);
    fields.put("timeInMillis", 0L);
    fields.put("category", null);
    fields.put("label", null);

    return MeasurementData.formatMap(fields, 0);
  }
}
