// Stand-in for the host platform: what the markup processors of one page share.
package atg.adc.pipeline;

import atg.adc.ADCData;
import atg.adc.ADCRequestData;

public class ADCPipelineArgs {

  private final ADCRequestData mRequestData;
  private final ADCData mCurrentADCData = new ADCData();

  public ADCPipelineArgs(ADCRequestData pRequestData) {
    mRequestData = pRequestData;
  }

  public ADCRequestData getRequestData() {
    return mRequestData;
  }

  public ADCData getCurrentADCData() {
    return mCurrentADCData;
  }
}
