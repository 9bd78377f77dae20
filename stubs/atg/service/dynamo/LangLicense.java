// Stand-in for the host platform: names the locale of the message bundles. It checks nothing.
package atg.service.dynamo;

import java.util.Locale;

public class LangLicense {

  public static Locale getLicensedDefault() {
    return Locale.getDefault();
  }
}
