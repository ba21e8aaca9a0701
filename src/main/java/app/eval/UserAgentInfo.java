/*
 * Builds a user-agent string at construction from the Android release, the default locale, the
 * device model and the build id. The application context and config are kept alongside it.
 */
package app.eval;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public final class UserAgentInfo {
  public final Config config;
  public final Context applicationContext;
  public final String userAgent;

  public UserAgentInfo(Context context, Config config) {
    this.applicationContext = context.getApplicationContext();
    this.config = config;
    String androidVersion = Build.VERSION.RELEASE;
    String appLanguage = null;
    Locale locale = Locale.getDefault();
    // Check that the locale language is not a zero length string
    if (locale != null && locale.getLanguage() != null && locale.getLanguage().length() != 0) {
        // Build a string based on the language and country
        String lowercaseLanguage = locale.getLanguage().toLowerCase();
        if (locale.getCountry() == null || locale.getCountry().length() == 0) {
            appLanguage = lowercaseLanguage;
        } else {
            String lowerCaseCountry = locale.getCountry().toLowerCase();
            appLanguage = new StringBuilder(String.valueOf(lowercaseLanguage).length() + 1 + String.valueOf(lowerCaseCountry).length())
                    .append(lowercaseLanguage)
                    .append("-")
                    .append(lowerCaseCountry)
                    .toString();
        }
    }
    String deviceModel = Build.MODEL;
    String buildId = Build.ID;

    // The product name and version in the string are fixed literals, not read from the app.
    userAgent = String.format("%s/%s (Linux; U; Android %s; %s; %s Build/%s)",
        new Object[]{
        "GoogleTagManager", "5.06", androidVersion, appLanguage, deviceModel, buildId });

  }
}
