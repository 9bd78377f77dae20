// Stand-in for the host platform: an id could not be generated.
package atg.service.idgen;

public class IdGeneratorException extends Exception {

  public IdGeneratorException(String pMessage) {
    super(pMessage);
  }
}
