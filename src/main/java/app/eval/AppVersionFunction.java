/*
 * Runtime function that takes no arguments and returns the host app's version name as a string
 * value, read from the package manager for the context's own package. If the package lookup fails,
 * it logs a warning and yields the undefined value instead of throwing.
 */
package app.eval;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Objects;

import checks.ArgumentChecks;
import runtime.Scope;

public final class AppVersionFunction implements RuntimeFunction {
  public final Context context;

  public AppVersionFunction(Context context) {
    Objects.requireNonNull(context, "null reference");
    this.context = context;
  }

  @Override
  public final RuntimeValue<?> evaluate(Scope scope, RuntimeValue<?>... wValues) {
    ArgumentChecks.checkArgument(wValues != null);
    ArgumentChecks.checkArgument(wValues.length == 0);
    try {
      PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      return new StringValue(pInfo.versionName);
    } catch (PackageManager.NameNotFoundException e) {
      String errorText = String.valueOf(e);
      Logger.warn(
          new StringBuilder(String.valueOf(context.getPackageName()).length() + 25 + errorText.length())
              .append("Package name ")
              .append(context.getPackageName())
              .append(" not found. ")
              .append(errorText)
              .toString());
      // Returning undefined keeps a failed lookup from propagating an exception to the caller.
      return InternalType.UNDEFINED;
    }
  }

}
