// Stand-in for the host platform: marks where a unit of work begins and ends on a JTA
// transaction manager.
package atg.dtm;

import javax.transaction.Status;
import javax.transaction.TransactionManager;

public class TransactionDemarcation {

  /** Joins the thread's transaction, or begins one when there is none. */
  public static final int REQUIRED = 3;

  private TransactionManager mTransactionManager;
  private boolean mBegan;

  /** Only mode 3 (REQUIRED) is known here. */
  public void begin(TransactionManager pTransactionManager, int pMode)
      throws TransactionDemarcationException {
    if (pMode != REQUIRED) {
      throw new TransactionDemarcationException("Unsupported transaction mode " + pMode);
    }
    mTransactionManager = pTransactionManager;
    try {
      mBegan = pTransactionManager.getTransaction() == null;
      if (mBegan) {
        pTransactionManager.begin();
      }
    } catch (Exception e) {
      mBegan = false;
      throw new TransactionDemarcationException(e);
    }
  }

  /**
   * Commits the transaction that begin began, or rolls it back when it is marked rollback-only.
   * A joined transaction is left to the one that began it.
   */
  public void end() throws TransactionDemarcationException {
    if (!mBegan) {
      return;
    }
    mBegan = false;
    try {
      if (mTransactionManager.getStatus() == Status.STATUS_MARKED_ROLLBACK) {
        mTransactionManager.rollback();
      } else {
        mTransactionManager.commit();
      }
    } catch (Exception e) {
      throw new TransactionDemarcationException(e);
    }
  }
}
