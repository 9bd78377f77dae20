// Stand-in for the host platform: the request that page markup is written for.
package atg.adc;

import atg.servlet.DynamoHttpServletRequest;

public class ADCRequestData {

  private final DynamoHttpServletRequest mRequest;

  public ADCRequestData(DynamoHttpServletRequest pRequest) {
    mRequest = pRequest;
  }

  public DynamoHttpServletRequest getRequest() {
    return mRequest;
  }

  public ADCSessionData getSessionData() {
    return ADCSessionData.forSession(mRequest.getSession());
  }
}
