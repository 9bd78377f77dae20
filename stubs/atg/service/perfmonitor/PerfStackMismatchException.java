// Stand-in for the host platform: an operation was ended that is not the one last started.
package atg.service.perfmonitor;

public class PerfStackMismatchException extends RuntimeException {

  public PerfStackMismatchException(String pMessage) {
    super(pMessage);
  }
}
