package atg.clicktoconnect.adc;

import atg.adc.ADCRequestData;
import atg.adc.pipeline.AssignmentProcessor;
import atg.servlet.RequestLocale;

import java.util.Locale;

/**
 * Assigns the locale of the current request.
 */
public class LocaleProcessor extends AssignmentProcessor {
  
 //-------------------------------------
  /** Class version string */
  public static final String CLASS_VERSION =
    "$Id: //product/ClickToConnect/version/10.0.3/src/classes/atg/clicktoconnect/adc/LocaleProcessor.java#2 $$Change: 651448 $";    
  
  //-------------------------------------
  // method: getVariableValue
  //-------------------------------------
  /**
   * Returns the locale of the current user
   */
  protected String getVariableValue(ADCRequestData pRequestData){
    
    RequestLocale requestLocale =
      pRequestData.getRequest().getRequestLocale();
    
    String localeString = "";
    if(requestLocale != null)
      localeString = requestLocale.getLocaleString();
    else
      localeString = Locale.getDefault().toString();
    
    return localeString;

  } // method
 

}
