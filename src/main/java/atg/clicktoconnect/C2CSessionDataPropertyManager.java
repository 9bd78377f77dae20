package atg.clicktoconnect;

import atg.nucleus.GenericService;

/**
 * Holds repository property names, not values. C2CSessionDataManager uses them to set properties
 * and to build the start-time query, so each name must match a property of the session item
 * descriptor.
 */
public class C2CSessionDataPropertyManager
    extends GenericService
{

  /** Class version */
  public static String CLASS_VERSION =
    "$Id: //product/ClickToConnect/version/10.0.3/src/classes/atg/clicktoconnect/C2CSessionDataPropertyManager.java#2 $$Change: 651448 $";

  //---------------------------------------------------------------------------------------------
  // Member variables

  protected String mSessionId;
  protected String mProfileId;
  protected String mSessionType;
  protected String mSessionStartTime;
  protected String mSiteId;

  //---------------------------------------------------------------------------
  // PROPERTY: SiteId
  //---------------------------------------------------------------------------

  /**
   * Gets property SiteId
   */
  public String getSiteId ()
  {

    return mSiteId;
  }

  /**
   * Sets property SiteId
   */
  public void setSiteId (String pSiteId)
  {
    mSiteId = pSiteId;
  }

  public void setSessionId (String pSessionId)
  {
    mSessionId = pSessionId;
  }

  public void setProfileId (String pProfileId)
  {
    mProfileId = pProfileId;
  }

  public String getProfileId ()
  {
    return mProfileId;
  }

  public String getSessionId ()
  {
    return mSessionId;
  }

  /**
   * Sets the sessionType.
   * 
   * @param pSessionType The sessionType to set.
   */
  public void setSessionType (String pSessionType)
  {
    mSessionType = pSessionType;
  }

  /**
   * Returns the sessionType.
   * 
   * @return Returns the sessionType.
   */
  public String getSessionType ()
  {
    return mSessionType;
  }

  /**
   * Sets the sessionStartTime.
   * 
   * @param pSessionStartTime The sessionStartTime to set.
   */
  public void setSessionStartTime (String pSessionStartTime)
  {
    mSessionStartTime = pSessionStartTime;
  }

  /**
   * Returns the sessionStartTime.
   * 
   * @return Returns the sessionStartTime.
   */
  public String getSessionStartTime ()
  {
    // Must name a property that can be compared with a Timestamp, because removeSessionsByDate
    // compares it with one.
    return mSessionStartTime;
  }

}
