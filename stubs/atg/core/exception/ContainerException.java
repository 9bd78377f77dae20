// Stand-in for the host platform: the base of checked exceptions that carry a nested cause.
package atg.core.exception;

public class ContainerException extends Exception {

  public ContainerException() {
    super();
  }

  public ContainerException(String pMessage) {
    super(pMessage);
  }

  public ContainerException(String pMessage, Throwable pNested) {
    super(pMessage, pNested);
  }

  public ContainerException(Throwable pNested) {
    super(pNested);
  }
}
