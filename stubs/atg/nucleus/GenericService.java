// Stand-in for the host platform: the base of every component, with logging to the console.
package atg.nucleus;

public class GenericService {

  private String mAbsoluteName;
  private boolean mLoggingError = true;
  private boolean mLoggingWarning = true;
  private boolean mLoggingInfo = true;
  private boolean mLoggingDebug = false;

  /** The component's name as the host gives it. */
  public String getAbsoluteName() {
    return mAbsoluteName;
  }

  public void setAbsoluteName(String pAbsoluteName) {
    mAbsoluteName = pAbsoluteName;
  }

  public boolean isLoggingError() {
    return mLoggingError;
  }

  public void setLoggingError(boolean pLoggingError) {
    mLoggingError = pLoggingError;
  }

  public boolean isLoggingWarning() {
    return mLoggingWarning;
  }

  public void setLoggingWarning(boolean pLoggingWarning) {
    mLoggingWarning = pLoggingWarning;
  }

  public boolean isLoggingInfo() {
    return mLoggingInfo;
  }

  public void setLoggingInfo(boolean pLoggingInfo) {
    mLoggingInfo = pLoggingInfo;
  }

  public boolean isLoggingDebug() {
    return mLoggingDebug;
  }

  public void setLoggingDebug(boolean pLoggingDebug) {
    mLoggingDebug = pLoggingDebug;
  }

  public void logError(Object pMessage) {
    log("error", pMessage, null);
  }

  public void logError(Object pMessage, Throwable pThrowable) {
    log("error", pMessage, pThrowable);
  }

  public void logWarning(Object pMessage) {
    log("warning", pMessage, null);
  }

  public void logWarning(Object pMessage, Throwable pThrowable) {
    log("warning", pMessage, pThrowable);
  }

  public void logDebug(Object pMessage) {
    log("debug", pMessage, null);
  }

  public void logDebug(Object pMessage, Throwable pThrowable) {
    log("debug", pMessage, pThrowable);
  }

  /** A Throwable given as the message is printed with its stack trace. */
  private void log(String pLevel, Object pMessage, Throwable pThrowable) {
    Throwable thrown = pThrowable != null ? pThrowable
        : pMessage instanceof Throwable ? (Throwable) pMessage : null;
    // Prints straight to standard error, regardless of the logging flags; in the platform,
    // GenericService sends log events to its log listeners instead.
    System.err.println("**** " + pLevel + "\t" + getAbsoluteName() + "\t" + pMessage);
    if (thrown != null) {
      thrown.printStackTrace();
    }
  }

  public void doStartService() throws ServiceException {
  }

  public void doStopService() throws ServiceException {
  }
}
