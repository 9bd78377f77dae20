// Stand-in for the host platform: the locale of a request.
package atg.servlet;

import java.util.Locale;

public class RequestLocale {

  private final Locale mLocale;

  public RequestLocale(Locale pLocale) {
    mLocale = pLocale;
  }

  public String getLocaleString() {
    return mLocale.toString();
  }
}
