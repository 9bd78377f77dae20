package atg.clicktoconnect.adc;

import atg.adc.ADCRequestData;
import atg.adc.pipeline.AssignmentProcessor;

import java.text.MessageFormat;

/**
 * Assigns the initiate call script URL, filled in with the account ID.
 */
public class JavaScriptUrlProcessor
     extends AssignmentProcessor {
  
  //-------------------------------------
  /** Class version string */
  public static final String CLASS_VERSION =
    "$Id: //product/ClickToConnect/version/10.0.3/src/classes/atg/clicktoconnect/adc/JavaScriptUrlProcessor.java#2 $$Change: 651448 $";    
  
  private String mAccountId;
  /**
   * Sets the account ID.
   */
  public void setAccountId(String pAccountId) {
    mAccountId = pAccountId;
  }
  /**
   * Returns the account ID.
   */
  public String getAccountId() {
    return mAccountId;
  }
  
  //-------------------------------------
  // Member variables
  //-------------------------------------
  private String mInitiateCallScriptUrl;
  /**
   * Sets the URL of the dynamic JavaScript URL
   */
  public void setInitiateCallScriptUrl(String pInitiateCallScriptUrl) {
    mInitiateCallScriptUrl  = pInitiateCallScriptUrl;
  }
  /**
   * Returns the URL of the dynamic JavaScript URL
   */  
  public String getInitiateCallScriptUrl() {
    return mInitiateCallScriptUrl;
  }  


  //-------------------------------------
  // method: getVariableValue
  //-------------------------------------
  /**
   * Returns the initiate call script URL with the account ID filled in.
   */
  protected String getVariableValue(ADCRequestData pRequestData){
    Object [] args = {getAccountId()};
    return MessageFormat.format(getInitiateCallScriptUrl(), args);
  }
  
  
   
}
