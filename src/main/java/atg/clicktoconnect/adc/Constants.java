package atg.clicktoconnect.adc;

/**
 * Constants of the click to connect ADC classes.
 */
public class Constants {
    
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION =
    "$Id: //product/ClickToConnect/version/10.0.3/src/classes/atg/clicktoconnect/adc/Constants.java#2 $$Change: 651448 $";
  
  //-------------------------------------
  // Member variables
  //-------------------------------------
  /**
   * Key of the click to connect data in the client session data.
   */
  public static final String ADC_CLIENT_KEY = "atg.clicktoconnect";
  
}
