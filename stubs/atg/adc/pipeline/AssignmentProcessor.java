// Stand-in for the host platform: a step that assigns a value to a JavaScript variable.
package atg.adc.pipeline;

import atg.adc.ADCRequestData;

public abstract class AssignmentProcessor extends ADCPipelineProcessor {

  private String mVariableName;

  public String getVariableName() {
    return mVariableName;
  }

  public void setVariableName(String pVariableName) {
    mVariableName = pVariableName;
  }

  protected abstract String getVariableValue(ADCRequestData pRequestData);

  /** Appends a script tag that assigns the value, as a string literal, to the variable. */
  public int updateADCData(ADCPipelineArgs pArgs) {
    String value = getVariableValue(pArgs.getRequestData())
        .replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\x3c");
    pArgs.getCurrentADCData().getData().append("<script type=\"text/javascript\">")
        .append(getVariableName()).append(" = \"").append(value).append("\";</script>\n");
    return 1;
  }
}
