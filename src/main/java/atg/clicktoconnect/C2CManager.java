package atg.clicktoconnect;

import atg.core.util.ResourceUtils;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.MutableRepositoryItem;
import atg.service.dynamo.LangLicense;
import atg.service.idgen.IdGenerator;
import atg.service.idgen.IdGeneratorException;

import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicLong;

import javax.transaction.TransactionManager;

/**
 * This class contains methods that are used by other components to perform logic in the C2C framework.
 */
public class C2CManager
  extends GenericService
{
  //---------------------------------------------------------------------------
  // STATIC VARIABLES

  /** Resource bundle name */
  static final String RESOURCE_NAME = "atg.clicktoconnect.Resources";

  /** Class version string */
  public static final String CLASS_VERSION =
    "$Id: //product/ClickToConnect/version/10.0.3/src/classes/atg/clicktoconnect/C2CManager.java#2 $$Change: 651448 $";

  /**
   * Loaded once when the class initializes, using the licensed default locale. If the bundle
   * cannot be found, the class fails to initialize.
   */
  static ResourceBundle sResourceBundle = ResourceBundle.getBundle (RESOURCE_NAME, LangLicense
      .getLicensedDefault ());

  //---------------------------------------------------------------------------
  // PROPERTY: C2CSavers
  //---------------------------------------------------------------------------
  protected C2CSavable[] mC2CSavers;

  /**
   * Sets property C2CSavers
   */
  public void setC2CSavers (C2CSavable[] pC2CSavers)
  {
    mC2CSavers = pC2CSavers;
  }

  /**
   * 
   * @return the C2C saver services
   */
  public C2CSavable[] getC2CSavers ()
  {

    return mC2CSavers;
  }

  //---------------------------------------------------------------------------
  // PROPERTY: C2CSessionDataManager
  //---------------------------------------------------------------------------
  protected C2CSessionDataManager mC2CSessionDataManager;

  /**
   * Sets property C2CSessionDataManager
   */
  public void setC2CSessionDataManager (C2CSessionDataManager pC2CSessionDataManager)
  {
    mC2CSessionDataManager = pC2CSessionDataManager;
  }

  /**
   * 
   * @return the C2C session data manager service
   */
  public C2CSessionDataManager getC2CSessionDataManager ()
  {

    return mC2CSessionDataManager;
  }

  /**
   * Kept per instance and in memory only, so it starts again at zero whenever this component is
   * created.
   */
  private AtomicLong mSessionCounter = new AtomicLong(0);
  
  private IdGenerator mIdGenerator;

  /**
   * Sets the idGenerator.
   * 
   * @param pIdGenerator
   *          The idGenerator to set.
   */
  public void setIdGenerator(IdGenerator pIdGenerator) {
    mIdGenerator = pIdGenerator;
  }

  /**
   * @return Returns the idGenerator.
   */
  public IdGenerator getIdGenerator () {
    return mIdGenerator;
  }


  private String mIdSpaceName;
  public void setIdSpaceName (String pIdSpaceName) {
    mIdSpaceName = pIdSpaceName;
  }

  /**
   * @return Returns the idSpaceName.
   */
  public String getIdSpaceName () {
    return mIdSpaceName;
  }
  
  private String mServerInstanceId;
  public String getServerInstanceId () {
    return mServerInstanceId;
  }
  public void setServerInstanceId (String pServerInstanceId) {
    mServerInstanceId = pServerInstanceId;
  }
  
  /**
   * This is responsible for calling c2c saver services to persist contextual data
   * 
   * @param pSessionId
   */
  public void saveC2CData (String pSessionId)
  {
    // Precondition: C2CSessionDataManager and C2CSavers must be set. Failures while finding,
    // filling or storing the session are logged and not thrown, so callers cannot tell whether the
    // data was stored.
    C2CSessionDataManager c2cSessionDataManager = getC2CSessionDataManager ();
    TransactionManager tm = c2cSessionDataManager.getTransactionManager ();
    TransactionDemarcation td = new TransactionDemarcation ();

    try
    {
      // With no transaction manager, no demarcation is opened here and the steps below run without
      // a surrounding transaction.
      if(tm != null) td.begin (tm, TransactionDemarcation.REQUIRED);

      // create session only if it does NOT exist already
      boolean sessionExists = getC2CSessionDataManager ().sessionExists (pSessionId);
      MutableRepositoryItem session;

      if (sessionExists)
      {
        if (isLoggingDebug ())
        {
          logDebug ("A C2CSession exists with id " + pSessionId);
        }
        session = getC2CSessionDataManager ().getSessionForUpdate (pSessionId);
      }
      else
      {
        if (isLoggingDebug ())
        {
          logDebug ("Creating new C2CSession : " + pSessionId);
        }
        session = getC2CSessionDataManager ().getNewSession (pSessionId);
      }

      // loop thru c2c savers and save C2C data retrieved from session
      for (int i = 0; i < mC2CSavers.length; i++)
      {
        // Savers run in array order on the same item. One that throws stops the loop, and the
        // session is then neither added nor updated. An empty array still stores the bare session.
        mC2CSavers[i].save (session);
      }

      // save the c2c session in repository
      if (isLoggingDebug ())
      {
        logDebug ("Saving C2CSession : " + pSessionId + "to repository");
      }
      // A new item exists only in memory until it is added here. An existing item was fetched for
      // update and is written back.
      if (sessionExists)
      {
        getC2CSessionDataManager ().updateSession (session);
      }
      else
      {        
        getC2CSessionDataManager ().addSessionToRepository (session);
      }
    }
    catch (TransactionDemarcationException e)
    {
      if (isLoggingError ())
        logError (ResourceUtils.getUserMsgResource ("saveC2CSessionDataFailed",
                    RESOURCE_NAME, sResourceBundle), e);
    }
    catch (C2CSessionException c2ce)
    {
      if (isLoggingError ())
        logError (ResourceUtils.getUserMsgResource ("saveC2CSessionDataFailed",
            RESOURCE_NAME, sResourceBundle), c2ce);
    }
    finally
    {
      try
      {
        // Ends the transaction whether or not the steps succeeded. A failure to end it is only
        // logged.
        if(tm != null && td != null) td.end ();
      }
      catch (TransactionDemarcationException e)
      {
        if (isLoggingError ())
          logError ("Error ending transaction", e);
      }
    }
  }

  /**
   * 
   * @return a long value representing the unique C2C session id
   */

  public long getAndIncrementSessionCounter ()
  {

    // Returns the value before the increment, so the first call gives 0, then 1, 2 and so on. The
    // update is atomic, so concurrent callers never get the same value.
    return mSessionCounter.getAndIncrement ();
  }
  
  public void doStartService ()
      throws ServiceException {
    super.doStartService ();
    try {
      // Draws one id per service start from the IdSpaceName space. IdGenerator must be set, and a
      // generator failure stops the service from starting.
      setServerInstanceId (getIdGenerator ().generateStringId(getIdSpaceName ()));
    } catch (IdGeneratorException ie) {
     throw new ServiceException (ie);
    }

  }
}
