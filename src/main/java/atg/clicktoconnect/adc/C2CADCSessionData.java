package atg.clicktoconnect.adc;

import atg.clicktoconnect.C2CTokenGenerator;

/**
 * The session data object for the click to connect module
 */
public class C2CADCSessionData {
  //-------------------------------------
  /** Class version string */
  public static final String CLASS_VERSION =
    "$Id: //product/ClickToConnect/version/10.0.3/src/classes/atg/clicktoconnect/adc/C2CADCSessionData.java#2 $$Change: 651448 $";  
    
    
  //-------------------------------------
  // Component Property
  //-------------------------------------
  
  private C2CTokenGenerator mTokenGenerator;
  /** 
   * Sets property tokenGenerator
   */
  public void setTokenGenerator(C2CTokenGenerator pTokenGenerator) {
    mTokenGenerator = pTokenGenerator;
  }

  /** 
   * Returns property tokenGenerator
   */  
  public C2CTokenGenerator getTokenGenerator() {
    return mTokenGenerator;
  }
    
}
