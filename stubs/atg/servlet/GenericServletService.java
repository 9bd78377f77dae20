// Stand-in for the host platform: a component that is a servlet; service calls handleService.
package atg.servlet;

import atg.nucleus.GenericService;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Passes each service call to handleService and keeps the config given to init for
 * getServletConfig.
 */
public abstract class GenericServletService extends GenericService implements Servlet {

  private ServletConfig mServletConfig;

  public abstract void handleService(ServletRequest pRequest, ServletResponse pResponse)
      throws IOException, ServletException;

  public void service(ServletRequest pRequest, ServletResponse pResponse)
      throws IOException, ServletException {
    handleService(pRequest, pResponse);
  }

  public void init(ServletConfig pServletConfig) {
    mServletConfig = pServletConfig;
  }

  public ServletConfig getServletConfig() {
    return mServletConfig;
  }

  public String getServletInfo() {
    return getAbsoluteName();
  }

  public void destroy() {
  }
}
