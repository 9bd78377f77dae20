package atg.clicktoconnect;

import atg.core.util.ResourceUtils;
import atg.nucleus.GenericService;
import atg.repository.MutableRepositoryItem;
import atg.service.dynamo.LangLicense;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import atg.userprofiling.Profile;

import java.util.ResourceBundle;

/**
 * Update the C2C session repository with the userid
 */
 
public class SaveC2CSessionData 
  extends GenericService
  implements C2CSavable{
  public static String CLASS_VERSION = 
  "$Id: //product/ClickToConnect/version/10.0.3/src/classes/atg/clicktoconnect/SaveC2CSessionData.java#2 $$Change: 651448 $";
  
  static final String RESOURCE_NAME = "atg.clicktoconnect.Resources";
  static ResourceBundle sResourceBundle = 
    ResourceBundle.getBundle(RESOURCE_NAME,LangLicense.getLicensedDefault());
  
  /**
   * The session type, held as a string and parsed
   * as an integer when saved.
   */
  protected String mSessionType;
  
  /**
   * component that supports the ClickToConnectSession Repository.
   */
  protected C2CSessionDataManager mC2CSessionDataManager;

  /**
   * this will usually be a path to the Shopper's profile component
   */
  protected String mProfilePath;

  /**
   * This is the request parameter from which to retreive the site id
   * associated with this shopper/agent connection
   */
  protected String mSiteIdParameterName;

  
  /**
    * Get the name of the site id parameter from the servlet request
    */
  public String getSiteIdParameterName(){
    return mSiteIdParameterName;
   }

   /** 
    * Sets the site id parameter name
    * 
    * 
    * @param pSiteIdParameterName : the name of the site id parameter
    */
  public void setSiteIdParameterName(String pSiteIdParameterName){
    mSiteIdParameterName = pSiteIdParameterName;
   }

  /**
   * Sets the SesionType property
   * 
   * 
   * @param pSessionType
   */
  public void setSessionType(String pSessionType){
   this.mSessionType=pSessionType;
 }
 
 /**
  * Gets the Session type property
  */
 public String getSessionType(){
   return mSessionType;
 }
 
  /**
    * sets the C2CSessionDataManager
    * 
    * 
    * @param pC2CSessionDataManager
    */
  public void setC2CSessionDataManager(C2CSessionDataManager pC2CSessionDataManager){
    mC2CSessionDataManager=pC2CSessionDataManager;
  }
  
  /**
   * returns the C2CSessionDataManager component.
   */
  public C2CSessionDataManager getC2CSessionDataManager(){
    return mC2CSessionDataManager;
  }
  
  
  /**
    * sets the ProfilePath property
    * 
    * 
    * @param pProfilePath
    */
  public void setProfilePath(String pProfilePath){
    mProfilePath=pProfilePath;
  }
  
  /**
    * gets the ProfilePath property
    */
  public String getProfilePath(){
    return mProfilePath;
  }
  
  
  /**
   * save the appropriate repository session items as required.
   */
  public void save(MutableRepositoryItem pSession)
  throws C2CSessionException{
    
    // we will need to store the profile id
    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    String siteid = null;
      // This must run while a request is bound to the current thread. The profile is resolved from
      // the configured profilePath.
      Profile currentProfile = (Profile) request.resolveName(getProfilePath());

      // The exception is thrown before anything is written, so pSession is left unchanged when no
      // profile resolves.
      if (currentProfile == null) {
        throw new C2CSessionException(ResourceUtils.getUserMsgResource("noProfile", RESOURCE_NAME, sResourceBundle));
      }

      // Set site id in the c2c data object
      siteid = request.getParameter(getSiteIdParameterName());
      mC2CSessionDataManager.setProfileId(pSession,currentProfile.getRepositoryId());
      // mSessionType is parsed on every save. A null or non-numeric value throws
      // NumberFormatException after the profile id has already been set on pSession.
      mC2CSessionDataManager.setSessionType(pSession, Integer.parseInt(mSessionType));
      mC2CSessionDataManager.setSiteId(pSession,siteid);
      
  }

  
}
