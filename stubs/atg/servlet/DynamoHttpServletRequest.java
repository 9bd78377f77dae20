// Stand-in for the host platform: the request as the host hands it to its components.
package atg.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class DynamoHttpServletRequest extends HttpServletRequestWrapper {

  public DynamoHttpServletRequest(HttpServletRequest pRequest) {
    super(pRequest);
  }

  /**
   * The component at pPath: the HTTP session's attribute of that name, else the servlet
   * context's. As the host's session scope does, this makes the session if there is none.
   */
  public Object resolveName(String pPath) {
    Object component = getSession().getAttribute(pPath);
    return component != null ? component : getServletContext().getAttribute(pPath);
  }

  public RequestLocale getRequestLocale() {
    return new RequestLocale(getLocale());
  }
}
