// Stand-in for the host platform: the markup written into a page.
package atg.adc;

public class ADCData {

  private final StringBuffer mData = new StringBuffer();

  public StringBuffer getData() {
    return mData;
  }
}
