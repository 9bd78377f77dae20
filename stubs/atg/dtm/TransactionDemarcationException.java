// Stand-in for the host platform: a transaction could not be begun or ended.
package atg.dtm;

public class TransactionDemarcationException extends Exception {

  public TransactionDemarcationException(String pMessage) {
    super(pMessage);
  }

  public TransactionDemarcationException(Throwable pCause) {
    super(pCause);
  }
}
