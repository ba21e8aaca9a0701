/*
 * Zero-argument function returning the network operator name reported by the telephony service as
 * a string value.
 */
package app.eval;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Objects;

import checks.ArgumentChecks;
import runtime.Scope;

public final class NetworkOperatorFunction implements RuntimeFunction {
  public final Context context;

  public NetworkOperatorFunction(Context context) {
    Objects.requireNonNull(context, "null reference");
    this.context = context;
  }

  @Override
  public final RuntimeValue<?> evaluate(Scope scope, RuntimeValue<?>... wValues) {
    ArgumentChecks.checkArgument(wValues != null);
    ArgumentChecks.checkArgument(wValues.length == 0);
    TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // Undefined is returned when the telephony service is unavailable or the operator name is
    // null; an empty name still becomes a string value.
    RuntimeValue carrier = InternalType.UNDEFINED;
    if (telManager != null) {
      String networkCarrier = telManager.getNetworkOperatorName();
      if (networkCarrier != null) {
        carrier = new StringValue(networkCarrier);
      }
    }
    return carrier;
  }

}
