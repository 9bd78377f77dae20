// Stand-in for the host platform: a component failed to start or stop.
package atg.nucleus;

public class ServiceException extends Exception {

  public ServiceException(Throwable pCause) {
    super(pCause);
  }
}
