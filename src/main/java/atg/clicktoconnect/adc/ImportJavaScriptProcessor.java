package atg.clicktoconnect.adc;

import atg.adc.pipeline.ADCPipelineArgs;
import atg.adc.pipeline.ADCPipelineProcessor;
import atg.service.perfmonitor.PerfStackMismatchException;
import atg.service.perfmonitor.PerformanceMonitor;

import java.text.MessageFormat;

/**
 * Writes the import tag of the click to connect JavaScript into the ADC data.
 */
public class ImportJavaScriptProcessor 
    extends ADCPipelineProcessor {
    
  //-------------------------------------
  /** Class version string */
  public static final String CLASS_VERSION =
    "$Id: //product/ClickToConnect/version/10.0.3/src/classes/atg/clicktoconnect/adc/ImportJavaScriptProcessor.java#2 $$Change: 651448 $";    

  //-------------------------------------
  //Constants
  //-------------------------------------
  private static final String PERFORM_MONITOR_NAME = "ImportJavaScriptProcessor";
 
  private static final String JAVASCRIPT_IMPORT = 
    "<script type=\"text/javascript\" src=\"{0}\"></script>\n";

  
  //-------------------------------------
  // Member variables
  //-------------------------------------
  private String mClickToConnectScriptUrl;
  /**
   * Sets the URL of the external JavaScript file
   */
  public void setClickToConnectScriptUrl(String pClickToConnectScriptUrl) {
    mClickToConnectScriptUrl = pClickToConnectScriptUrl;
  }
  /**
   * Returns the URL of the external JavaScript file
   */
  public String getClickToConnectScriptUrl() {
    return mClickToConnectScriptUrl;
  }


  //-------------------------------------
  // method: update ADC data
  //-------------------------------------
  /**
   * Appends the script import tag to the current ADC data.
   */
  public int updateADCData(ADCPipelineArgs args){
    //declare variables
    String performanceOpName = "updateADCData";
    boolean perfCancelled = false;
    
    //start the performance monitor
    PerformanceMonitor.startOperation(PERFORM_MONITOR_NAME, performanceOpName);

    StringBuffer jscript;
    
    int status = 1;
    
    try{
      jscript = args.getCurrentADCData().getData();
      writeImportTag(jscript, getClickToConnectScriptUrl());
    } // try
    finally{
      // stop the performance monitoring
      try{
        if (!perfCancelled){
          PerformanceMonitor.endOperation(PERFORM_MONITOR_NAME, performanceOpName);
          perfCancelled = true;
        }
      }
      catch(PerfStackMismatchException e) {
        if(isLoggingWarning())
          logWarning(e);
      }
    }
    return status;
  } // update ADC data
  
  /**
   * Appends a script tag importing the given URL to the data.
   */
  protected void writeImportTag(StringBuffer pData, String pUrl){

    Object[] args = {pUrl};
    
    pData.append(MessageFormat.format(JAVASCRIPT_IMPORT,args));
    
  }



} // class
