// Stand-in for the host platform: the request being served on this thread.
package atg.servlet;

public class ServletUtil {

  private static final ThreadLocal<DynamoHttpServletRequest> sCurrentRequest =
      new ThreadLocal<>();

  public static DynamoHttpServletRequest getCurrentRequest() {
    return sCurrentRequest.get();
  }

  /** Binds the request to this thread; null unbinds it. */
  public static void setCurrentRequest(DynamoHttpServletRequest pRequest) {
    sCurrentRequest.set(pRequest);
  }
}
