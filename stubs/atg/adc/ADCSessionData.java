// Stand-in for the host platform: the page-markup data kept in an HTTP session.
package atg.adc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

public class ADCSessionData {

  private final Map<String, Object> mClientSessionData = new ConcurrentHashMap<>();

  /** The session's data, made on first use. */
  public static ADCSessionData forSession(HttpSession pSession) {
    synchronized (pSession) {
      ADCSessionData data = (ADCSessionData) pSession.getAttribute(ADCSessionData.class.getName());
      if (data == null) {
        data = new ADCSessionData();
        pSession.setAttribute(ADCSessionData.class.getName(), data);
      }
      return data;
    }
  }

  /** Each module's object under its key. */
  public Map<String, Object> getClientSessionData() {
    return mClientSessionData;
  }
}
