// Stand-in for the host platform: the site of the request being served on this thread.
package atg.multisite;

public class SiteContextManager {

  private static final ThreadLocal<String> sCurrentSiteId = new ThreadLocal<>();

  public static String getCurrentSiteId() {
    return sCurrentSiteId.get();
  }

  /** Binds the site to this thread; null unbinds it. */
  public static void setCurrentSiteId(String pSiteId) {
    sCurrentSiteId.set(pSiteId);
  }
}
