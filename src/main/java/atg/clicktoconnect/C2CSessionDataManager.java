package atg.clicktoconnect;

import atg.core.util.ResourceUtils;
import atg.nucleus.GenericService;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryView;
import atg.service.dynamo.LangLicense;
import atg.service.perfmonitor.PerformanceMonitor;

import java.sql.Timestamp;
import java.util.ResourceBundle;

import javax.transaction.TransactionManager;

/**
 * Reads and writes C2C session items. The repository, item descriptor name and property manager
 * must all be set before any method is used.
 */
public class C2CSessionDataManager
  extends GenericService
  implements C2CConstants
{
  //---------------------------------------------------------------------------
  // STATIC VARIABLES

  /** Class version */
  public static String CLASS_VERSION = "$Id: //product/ClickToConnect/version/10.0.3/src/classes/atg/clicktoconnect/C2CSessionDataManager.java#2 $$Change: 651448 $";

  /** Operation name for performance metrics */
  private static final String M_OP_NAME = "C2CSessionDataManager";

  /** Resource bundle name */
  static final String RESOURCE_NAME = "atg.clicktoconnect.Resources";

  /** Resource bundle */
  static ResourceBundle sResourceBundle = ResourceBundle.getBundle (RESOURCE_NAME, LangLicense
      .getLicensedDefault ());

  //---------------------------------------------------------------------------
  // PROPERTY: C2CSessionDataPropertyManager
  //---------------------------------------------------------------------------

  protected C2CSessionDataPropertyManager mC2CSessionDataPropertyManager;

  /**
   * Sets property C2CSessionDataPropertyManager
   */
  public void setC2CSessionDataPropertyManager (C2CSessionDataPropertyManager pC2CSessionDataPropertyManager)
  {
    mC2CSessionDataPropertyManager = pC2CSessionDataPropertyManager;
  }

  /**
   * 
   * @return property manager for C2C session
   */
  public C2CSessionDataPropertyManager getC2CSessionDataPropertyManager ()
  {

    return mC2CSessionDataPropertyManager;
  }

  //---------------------------------------------------------------------------
  // PROPERTY: C2CSessionDataRepository
  //---------------------------------------------------------------------------

  protected MutableRepository mC2CSessionDataRepository;

  /**
   * Sets property C2CSessionDataRepository
   */
  public void setC2CSessionDataRepository (MutableRepository pC2CSessionDataRepository)
  {
    mC2CSessionDataRepository = pC2CSessionDataRepository;
  }

  /**
   * 
   * @return repository for C2C session data
   */
  public MutableRepository getC2CSessionDataRepository ()
  {

    return mC2CSessionDataRepository;
  }

  //---------------------------------------------------------------------------
  // PROPERTY: C2CSessionItemDescriptor
  //---------------------------------------------------------------------------

  protected String mC2CSessionItemDescriptor;

  /**
   * Sets property C2CSessionItemDescriptor
   */
  public void setC2CSessionItemDescriptor (String pC2CSessionItemDescriptor)
  {
    mC2CSessionItemDescriptor = pC2CSessionItemDescriptor;
  }

  /**
   * 
   * @return variable representing C2C session item descriptor
   */
  public String getC2CSessionItemDescriptor ()
  {

    return mC2CSessionItemDescriptor;
  }

  //---------------------------------------------------------------------------
  // PROPERTY: TransactionManager
  //---------------------------------------------------------------------------

  protected TransactionManager mTransactionManager;

  /**
   * This determines the property TransactionManager
   */
  public TransactionManager getTransactionManager ()
  {

    return mTransactionManager;
  }

  /**
   * This sets the property TransactionManager
   */
  public void setTransactionManager (TransactionManager pTransactionManager)
  {
    mTransactionManager = pTransactionManager;
  }

  //---------------------------------------------------------------------------------------------
  /**
   * This method creates C2CSession
   * 
   * @param pSessionId
   * @return returns newly created C2C session
   * @throws C2CSessionException
   */
  public MutableRepositoryItem getNewSession (final String pSessionId)
      throws C2CSessionException
  {
    final String parameter = "createItem";

    try
    {
      PerformanceMonitor.startOperation (M_OP_NAME, parameter);
      // The anonymous action runs doInTransaction through doWithTransaction with this component's
      // transaction manager. Failures to begin or end the transaction arrive as
      // C2CSessionException.
      return (MutableRepositoryItem) new C2CSessionDataManagerTransactionAction (pSessionId) {
        public static final String CLASS_VERSION = 
            "$Id: //product/ClickToConnect/version/10.0.3/src/classes/atg/clicktoconnect/C2CSessionDataManager.java#2 $$Change: 651448 $";
        public Object doInTransaction ()
            throws C2CSessionException
        {
          // The item is created with the given id but not added to the repository here.
          // saveC2CData adds it later through addSessionToRepository.
          MutableRepositoryItem c2cSession = null;
          boolean bSuccess = false;
          try
          {
            // create new session object
            c2cSession = mC2CSessionDataRepository.createItem (mSessionId,
                mC2CSessionItemDescriptor);

            bSuccess = true;
          }
          catch (RepositoryException re)
          {
            throw new C2CSessionException (ResourceUtils.getUserMsgResource (
                "createC2CSessionFailed", RESOURCE_NAME, sResourceBundle),
                re);
          }
          finally
          { // remove item from repository if exception happen in the middle

            // Cleanup runs only if an item was obtained but the try did not complete. Errors from
            // the removal are ignored, so the original exception is the one that propagates.
            if (!bSuccess && c2cSession != null)
            {
              try
              {
                mC2CSessionDataRepository.removeItem (c2cSession.getRepositoryId (),
                    mC2CSessionItemDescriptor);
              }
              catch (RepositoryException e)
              {
              }

            }

          }
          return c2cSession;
        }
      }.doWithTransaction (getTransactionManager ());
    }
    finally
    {
      // Closes the monitored operation on every path, pairing with the startOperation above.
      PerformanceMonitor.endOperation (M_OP_NAME, parameter);
    }
  }

  //---------------------------------------------------------------------------------------------
  /**
   * This method gets the current session for update from the data repository.
   * 
   * @param pRepositoryId
   * @return current session
   * @throws C2CSessionException
   */
  public MutableRepositoryItem getSessionForUpdate (String pRepositoryId)
      throws C2CSessionException
  {
    // Returns a mutable item so savers can set properties on it. Lookup failures are rethrown with
    // the id in the message.
    try
    {
      // get session from db
      return mC2CSessionDataRepository.getItemForUpdate (pRepositoryId,
          mC2CSessionItemDescriptor);

    }
    catch (RepositoryException re)
    {
      throw new C2CSessionException (ResourceUtils.getUserMsgResource ("getItemForUpdateFailed",
          RESOURCE_NAME, sResourceBundle, new String[]{pRepositoryId}),
          re);
    }
  }

  //---------------------------------------------------------------------------------------------
  /**
   * This method sets ProfileId property for a C2CSession
   * 
   * @param pSession
   * @param pProfileId
   * @throws C2CSessionException
   */
  public void setProfileId (MutableRepositoryItem pSession, String pProfileId)
      throws C2CSessionException
  {
    setPropertyOnSession (pSession, pProfileId,
        mC2CSessionDataPropertyManager.getProfileId ());
  }

  //---------------------------------------------------------------------------------------------
  /**
   * This method sets the sessionType property for a C2CSession i.e. "Session / Token"
   * 
   * @param pSession
   * @param pSessionType
   * @throws C2CSessionException
   */
  public void setSessionType (MutableRepositoryItem pSession, Integer pSessionType)
      throws C2CSessionException
  {
    // Stored under whatever property name the property manager holds as sessionType.
    setPropertyOnSession (pSession, pSessionType,
        mC2CSessionDataPropertyManager.getSessionType ());    
  }

  //---------------------------------------------------------------------------------------------
  /**
   * This method sets the SiteId property for a C2CSession
   * 
   * @param pSession
   * @param pSiteId
   * @throws C2CSessionException
   */
  public void setSiteId (MutableRepositoryItem pSession, String pSiteId)
      throws C2CSessionException
  {
    setPropertyOnSession (pSession, pSiteId,
        mC2CSessionDataPropertyManager.getSiteId ());
  }

  //---------------------------------------------------------------------------------------------
  /**
   * Sets an arbitrary property of a session to an arbitrary value.
   * 
   * @param pSession
   * @param pValue
   * @param pPropertyName
   * @throws C2CSessionException
   */
  protected void setPropertyOnSession (MutableRepositoryItem pSession,
      Object pValue, String pPropertyName)
      throws C2CSessionException
  {
    // Each call writes the item at once with updateItem, so setting three properties causes three
    // updates.
    if (isLoggingDebug ())
      logDebug ("Setting property " + pPropertyName + " with value " + pValue
          + "on C2CSession " + pSession);

    String parameter = "setProperty";

    try
    {
      PerformanceMonitor.startOperation (M_OP_NAME, parameter);
      new C2CSessionDataManagerTransactionAction (pSession, pValue,
          pPropertyName) {
        public static final String CLASS_VERSION = 
            "$Id: //product/ClickToConnect/version/10.0.3/src/classes/atg/clicktoconnect/C2CSessionDataManager.java#2 $$Change: 651448 $";
        public Object doInTransaction ()
            throws C2CSessionException
        {
          try
          {
            // The anonymous class reads the session, value and property name from the fields
            // filled by the constructor, not from the method's parameters.
            mSession.setPropertyValue (mPropertyName,
                mValue);
            // persist the session
            mC2CSessionDataRepository.updateItem (mSession);
          }
          catch (RepositoryException re)
          {
            throw new C2CSessionException (ResourceUtils.getUserMsgResource ("setPropertyFailed",
                RESOURCE_NAME, sResourceBundle, new String[]{mPropertyName,
                    mValue.toString (), mSession.toString ()}),
                re);
          }

          // Returns the same item that was passed in. setPropertyOnSession discards it.
          return mSession;
        }
      }.doWithTransaction (getTransactionManager ());

    }
    finally
    {
      PerformanceMonitor.endOperation (M_OP_NAME, parameter);
    }
  }

  //---------------------------------------------------------------------------------------------
  /**
   * This method checks whether the session with passed tokenId exists in repository or not.
   * 
   * @param pSessionId
   * @return true or false
   * @throws C2CSessionException
   */
  public boolean sessionExists (String pSessionId)
      throws C2CSessionException
  {
    try
    {
      // A missing item comes back as null rather than an exception, so absence maps to false. Only
      // repository errors throw.
      RepositoryItem session = mC2CSessionDataRepository.getItem (pSessionId,
          mC2CSessionItemDescriptor);
      if (session != null)
      {
        return true;
      }
      return false;

    }
    catch (RepositoryException e)
    {
      throw new C2CSessionException (ResourceUtils.getUserMsgResource ("queryRepositoryException",
          RESOURCE_NAME, sResourceBundle, new String[]{pSessionId}),
          e);
    }
  }

  //---------------------------------------------------------------------------------------------
  /**
   * This method removes all the sessions which are older than the date passed
   * 
   * @param pDate
   * @throws C2CSessionException
   */
  public void removeSessionsByDate (Timestamp pDate)
      throws C2CSessionException
  {
    // query C2CSession table to get sessions before/older than expire date
    RepositoryItem[] answer;
    try
    {
      RepositoryItemDescriptor c2cDesc = mC2CSessionDataRepository.getItemDescriptor (mC2CSessionItemDescriptor);
      RepositoryView c2cView = c2cDesc.getRepositoryView ();
      QueryBuilder c2cBuilder = c2cView.getQueryBuilder ();
      // The start-time property name comes from the property manager, and the sessions whose
      // start time is less than pDate are selected.
      QueryExpression sessionStartTimePropertyName = c2cBuilder.createPropertyQueryExpression (mC2CSessionDataPropertyManager.getSessionStartTime () );
      QueryExpression sessionStartTime = c2cBuilder.createConstantQueryExpression (pDate);

      Query sessionsOlderThan = c2cBuilder.createComparisonQuery (sessionStartTimePropertyName, sessionStartTime, QueryBuilder.LESS_THAN);
      answer = c2cView.executeQuery (sessionsOlderThan);

      // A null result means no session matched, so nothing is removed.
      if (answer == null) { return; }
    }
    catch (RepositoryException e)
    {
      throw new C2CSessionException (ResourceUtils.getUserMsgResource ("querySessionTimeStampFailed",
          RESOURCE_NAME, sResourceBundle, new String[]{pDate.toString ()}),
          e);
    }


    
  

	// Removal happens outside the query's try block. The first failing removal throws and leaves
	// the remaining items in place, and earlier removals are not undone here.
	for (int i = 0; i < answer.length; i++)
	{
	  removeSession(answer[i].getRepositoryId());
	}	 
  }

  //---------------------------------------------------------------------------------------------

  /**
   * This method removes session from repository matching to passed tokenID.
   * 
   * @param pSessionId
   * @throws C2CSessionException
   */
  protected void removeSession (String pSessionId)
      throws C2CSessionException
  {
    try
    {
      // The debug message is logged only after the removal has succeeded.
      mC2CSessionDataRepository.removeItem (pSessionId,
          mC2CSessionItemDescriptor);

      if (isLoggingDebug ())
        logDebug ("removing repository item : " + pSessionId);
    }
    catch (RepositoryException e)
    {
      throw new C2CSessionException (ResourceUtils.getUserMsgResource ("removeSessionFailed",
          RESOURCE_NAME, sResourceBundle, new String[]{pSessionId}),
          e);
    }
  }

  //---------------------------------------------------------------------------------------------
  /**
   * This method add a repositoryItem to repository for a C2CSession
   * 
   * @param pSession
   * @throws C2CSessionException
   */
  public void addSessionToRepository (MutableRepositoryItem pSession)
      throws C2CSessionException
  {
    try
    {
      // Persists a new item, such as one built by getNewSession.
      getC2CSessionDataRepository ().addItem (pSession);
    }
    catch (RepositoryException re)
    {
      throw new C2CSessionException (ResourceUtils.getUserMsgResource ("addSessionFailed",
          RESOURCE_NAME, sResourceBundle, new String[]{pSession.toString ()}),
          re);
    }
  }

  //---------------------------------------------------------------------------------------------
  /**
   * This method updates C2CSession in Repository
   * 
   * @param pSession
   * @throws C2CSessionException
   */
  public void updateSession (MutableRepositoryItem pSession)
      throws C2CSessionException
  {
    try
    {
      // Writes back the changes made to an item obtained through getSessionForUpdate.
      getC2CSessionDataRepository ().updateItem (pSession);
    }
    catch (RepositoryException re)
    {
      throw new C2CSessionException (ResourceUtils.getUserMsgResource ("updateSessionFailed",
          RESOURCE_NAME, sResourceBundle, new String[]{pSession.toString ()}),
          re);
    }
  }

  //---------------------------------------------------------------------------------------------
  /**
   * This method loads the data for this object from the passed in token id
   * 
   * @param pTokenID
   * @throws C2CSessionException
   */
  public RepositoryItem loadC2CSessionData (String pTokenID)
      throws C2CSessionException
  {
    RepositoryItem session = null;
    try
    {
      // fetch session from database
      session = mC2CSessionDataRepository.getItem (pTokenID,
          getC2CSessionItemDescriptor ());
      // Unlike sessionExists, a missing session is an error here. This C2CSessionException is not
      // a RepositoryException, so the catch below does not rewrap it.
      if (session == null) { throw new C2CSessionException (ResourceUtils.getUserMsgResource ("sessionNotFound",
          RESOURCE_NAME, sResourceBundle, new String[]{pTokenID})); }
    }
    catch (RepositoryException e)
    {
      throw new C2CSessionException (ResourceUtils.getUserMsgResource ("tokenQueryFailed",
          RESOURCE_NAME, sResourceBundle, new String[]{pTokenID}),
          e);
    }
    return session;
  }

}
