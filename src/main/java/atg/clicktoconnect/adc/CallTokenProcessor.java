package atg.clicktoconnect.adc;

import atg.adc.ADCRequestData;
import atg.adc.pipeline.AssignmentProcessor;
import atg.clicktoconnect.C2CManager;

/**
 * Assigns a freshly generated call token to the ADC variable.
 */
public class CallTokenProcessor extends AssignmentProcessor {
    
  //-------------------------------------
  /** Class version string */
  public static final String CLASS_VERSION =
    "$Id: //product/ClickToConnect/version/10.0.3/src/classes/atg/clicktoconnect/adc/CallTokenProcessor.java#2 $$Change: 651448 $";    
  
  public CallTokenProcessor() {
    super();    
  }
  
  //-------------------------------------
  private C2CManager mClickToConnectManager;
  /** 
   * Sets property ClickToConnectManager.
   */
  public void setClickToConnectManager(C2CManager pClickToConnectManager) {
    mClickToConnectManager = pClickToConnectManager;
  }

  /** 
   * Returns property ClickToConnectManager.
   */  
  public C2CManager getClickToConnectManager() {
    return mClickToConnectManager;
  }
    
  //-------------------------------------
  // method: getVariableValue
  //-------------------------------------
  /**
   * Generates a call token with the token generator of the current session
   * @return String representing a call token.
   */
  protected String getVariableValue(ADCRequestData pRequestData){
    
    C2CADCSessionData sessionData = (C2CADCSessionData) pRequestData.
      getSessionData().
      getClientSessionData().
      get(Constants.ADC_CLIENT_KEY);
          
    return sessionData.getTokenGenerator().generateToken();
    
  }
    
}
