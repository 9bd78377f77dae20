/*
 * Supplies the ADC assignment pipeline with the ID of the current site, read from the multisite
 * context rather than from the request data passed in. When no usable site ID is found, a fixed
 * marker is assigned instead.
 */
package atg.clicktoconnect.adc;

import atg.adc.ADCRequestData;
import atg.adc.pipeline.AssignmentProcessor;
import atg.core.util.StringUtils;
import atg.multisite.SiteContextManager;

/**
 * Assigns the ID of the current site.
 */
public class SiteProcessor extends AssignmentProcessor {
    
  //-------------------------------------
  /** Class version string */
  public static final String CLASS_VERSION =
    "$Id: //product/ClickToConnect/version/10.0.3/src/classes/atg/clicktoconnect/adc/SiteProcessor.java#2 $$Change: 651448 $";    
 
  //-------------------------------------
  //Constants
  //-------------------------------------  
  public static final String NO_SITE = "atg.noSite";
  
  //-------------------------------------
  // method: getVariableValue
  //-------------------------------------
  /**
   * Returns the site of the current session
   */
  protected String getVariableValue(ADCRequestData pRequestData){
    String currentSite = SiteContextManager.getCurrentSiteId();
    // A blank site ID, such as when no site context applies to the request, is replaced by the
    // NO_SITE marker, so consumers of the variable get a recognisable value.
    if (StringUtils.isBlank(currentSite)){
      currentSite = NO_SITE;
    }
    return currentSite;
  }


  
}
