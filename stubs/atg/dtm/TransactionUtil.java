// Stand-in for the host platform: runs a piece of work inside a transaction.
package atg.dtm;

import javax.transaction.SystemException;
import javax.transaction.TransactionManager;

public class TransactionUtil {

  /**
   * Work run by doWithTransaction. Failures to begin or end the transaction go to the handlers,
   * which throw E.
   */
  public abstract static class TransactionAction<E extends Exception> {

    public abstract Object doInTransaction() throws E;

    protected abstract void handleBeginTransactionDemarcationException(
        TransactionDemarcationException e) throws E;

    protected abstract void handleEndTransactionDemarcationException(
        TransactionDemarcationException e) throws E;

    /** Runs doInTransaction and returns its result; when it throws, the transaction is marked
     *  rollback-only. */
    public Object doWithTransaction(TransactionManager pTransactionManager) throws E {
      TransactionDemarcation td = new TransactionDemarcation();
      try {
        td.begin(pTransactionManager, TransactionDemarcation.REQUIRED);
      } catch (TransactionDemarcationException e) {
        handleBeginTransactionDemarcationException(e);
        return null;
      }
      boolean done = false;
      try {
        Object result = doInTransaction();
        done = true;
        return result;
      } finally {
        if (!done) {
          try {
            pTransactionManager.setRollbackOnly();
          } catch (SystemException | IllegalStateException e) {
            // begin succeeded, so the thread has a transaction to mark
          }
        }
        try {
          td.end();
        } catch (TransactionDemarcationException e) {
          handleEndTransactionDemarcationException(e);
        }
      }
    }
  }
}
