// Stand-in for the host platform: one step that writes page markup.
package atg.adc.pipeline;

import atg.nucleus.GenericService;

public abstract class ADCPipelineProcessor extends GenericService {

  /** Writes this step's markup into the args' current data; answers a status code. */
  public abstract int updateADCData(ADCPipelineArgs pArgs);
}
