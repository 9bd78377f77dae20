/*
 * Carries the inputs for one repository operation on a C2C session so that it can run inside a
 * transaction. C2CSessionDataManager builds anonymous subclasses through one of the constructors,
 * overrides doInTransaction to use the fields that constructor set, and calls doWithTransaction
 * with its transaction manager. Failures to begin or end the transaction are rethrown as
 * C2CSessionException with localized messages, so callers deal with a single checked exception
 * type.
 */
package atg.clicktoconnect;

import atg.core.util.ResourceUtils;
import atg.dtm.TransactionDemarcationException;
import atg.dtm.TransactionUtil;
import atg.repository.MutableRepositoryItem;
import atg.service.dynamo.LangLicense;

import java.sql.Timestamp;
import java.util.ResourceBundle;

public class C2CSessionDataManagerTransactionAction
  extends TransactionUtil.TransactionAction <C2CSessionException>
{
  //---------------------------------------------------------------------------------------------
  // CONSTANTS

  /** Class version */
  public static String CLASS_VERSION = 
      "$Id: //product/ClickToConnect/version/10.0.3/src/classes/atg/clicktoconnect/C2CSessionDataManagerTransactionAction.java#2 $$Change: 651448 $";

  /** Resource bundle name */
  static final String RESOURCE_NAME = "atg.clicktoconnect.Resources";

  /** Resource bundle */
  static ResourceBundle sResourceBundle = ResourceBundle.getBundle (RESOURCE_NAME, LangLicense
      .getLicensedDefault ());

  //---------------------------------------------------------------------------------------------
  // MEMBER VARIABLES

  /** Property name */
  protected String mPropertyName;
  /** Property value */
  protected Object mValue;
  /** C2CSession */
  protected MutableRepositoryItem mSession;
  /** SessionId */
  protected String mSessionId;
  /** Time stamp */
  protected Timestamp mTimestamp;

  // ---------------------------------------
  /**
   * Constructor for object setup property on C2CSession
   * 
   * @param pSession
   * @param pValue
   * @param pPropertyName
   */
  public C2CSessionDataManagerTransactionAction (MutableRepositoryItem pSession, Object pValue, String pPropertyName)
  {
    // setPropertyOnSession uses this constructor; mSessionId and mTimestamp stay null on this
    // path.
    super ();
    mSession = pSession;
    mValue = pValue;
    mPropertyName = pPropertyName;
  }

  // ---------------------------------------
  /**
   * Constructor for object create C2CSession
   * 
   * @param pSessionId
   */
  public C2CSessionDataManagerTransactionAction (String pSessionId)
  {
    // getNewSession uses this constructor, and its subclass reads mSessionId as the new item's
    // repository id.
    super ();
    mSessionId = pSessionId;
  }

  // ---------------------------------------
  /**
   * Constructor for object to get C2CSession on specified date
   * 
   * @param pTimestamp
   */
  public C2CSessionDataManagerTransactionAction (Timestamp pTimestamp)
  {
    // Only mTimestamp is set; the session, value and property name stay null.
    super ();
    mTimestamp = pTimestamp;
  }

  //---------------------------------------------------------------------------------------------

  protected void handleBeginTransactionDemarcationException (TransactionDemarcationException e)
      throws C2CSessionException
  {
    // Rethrows the failure as C2CSessionException, matching the exception type this action is
    // declared with.
    throw new C2CSessionException (ResourceUtils.getUserMsgResource ("transactionBeginFailed",
        RESOURCE_NAME, sResourceBundle), e);
  }

  // ---------------------------------------

  protected void handleEndTransactionDemarcationException (TransactionDemarcationException e)
      throws C2CSessionException
  {
    // Does the same conversion for a failure when the transaction ends, under its own message key.
    throw new C2CSessionException (ResourceUtils.getUserMsgResource ("transactionEndFailed",
        RESOURCE_NAME, sResourceBundle), e);
  }

  // ---------------------------------------

  public Object doInTransaction ()
      throws C2CSessionException
  {
    // Returns null by default; the subclasses in C2CSessionDataManager override this to do the
    // repository work and return the session item.
    return null;
  }

}
