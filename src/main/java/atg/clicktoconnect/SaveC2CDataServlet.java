package atg.clicktoconnect;

import atg.core.util.ResourceUtils;
import atg.service.dynamo.LangLicense;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.GenericServletService;
import atg.servlet.ServletUtil;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet that handles saving shopper and agent session data.
 */
public class SaveC2CDataServlet
  extends GenericServletService {
  
  public static String CLASS_VERSION =
  "$Id: //product/ClickToConnect/version/10.0.3/src/classes/atg/clicktoconnect/SaveC2CDataServlet.java#2 $$Change: 651448 $";
  
  static final String RESOURCE_NAME = "atg.clicktoconnect.Resources";
  static ResourceBundle sResourceBundle = 
    ResourceBundle.getBundle(RESOURCE_NAME,LangLicense.getLicensedDefault());
  

  /**
   * The C2C Manager component (passed in by property).
   */
  protected C2CManager mC2CManager;
  
  /**
   * Set the C2C Manager component
   */
  public void setC2CManager(C2CManager pC2CManager) {
    mC2CManager = pC2CManager;
  }
  
  /**
   * Returns the c2cmanager component
   */
  public C2CManager getC2CManager() {
    return mC2CManager;
  }
  
  
  /**
    * 
    * This is the request parameter from which to retreive the 
    * session id for which to persist stuff.
    */
  protected String mSessionIdParameterName;
  
  
  /**
    * Sets the mSessionIdParameterName property
    */
  public void setSessionIdParameterName(String pSessionIdParameterName){
    this.mSessionIdParameterName=pSessionIdParameterName;
  }
  
  /**
    * gets the mSessionIdParameterName property
    */
  public String getSessionIdParameterName(){
    return mSessionIdParameterName;
  }
  /**
   * The path to the token generator object on which to validate the
   * token identifying the session.
   */
  protected String mTokenGeneratorPath;
  
  
  /**
    * Sets the mTokenGeneratorPath property
    */
  public void setTokenGeneratorPath(String pTokenGeneratorPath){
    this.mTokenGeneratorPath=pTokenGeneratorPath;
  }
  
  /**
    * gets the mTokenGeneratorPath property
    */
  public String getTokenGeneratorPath(){
    return mTokenGeneratorPath;
  }
  
  /**
   * Implementation of handleService. Passes HTTP requests on to the
   * HTTP-specific handleService. 
   */
  public void handleService( ServletRequest pServletRequest,
                             ServletResponse pServletResponse )
    throws IOException, ServletException {
    
    if ( isLoggingDebug() ) {
      logDebug("handleService");
    }
    
    // Make sure we finally have a valid HTTP request and response
    if (  ( (pServletRequest instanceof HttpServletRequest) ) &&
          ( (pServletResponse instanceof HttpServletResponse) ) ) {
      // Only HTTP requests are handled. Any other request pair is dropped without a response or an
      // error.
      handleService( (HttpServletRequest)pServletRequest, 
                     (HttpServletResponse)pServletResponse );
    }
  }
  
  /** 
    * handle the request, (hopefully) save the c2c session data
    */
  public void handleService( HttpServletRequest pRequest,
                             HttpServletResponse pResponse)
    throws IOException, ServletException {
    
    // Get the request object that contains the current DPS components.
    DynamoHttpServletRequest dynamoRequest =  
      ServletUtil.getCurrentRequest();
    
    // Without the Dynamo request, neither the parameter nor the token generator can be looked up,
    // so the request fails at this point.
    if ( dynamoRequest == null ) {
      throw new ServletException(ResourceUtils.getUserMsgResource("requestObjectNotAvailable", 
                                                                  RESOURCE_NAME, sResourceBundle) );                                            
    }
    
    
    // Get the session id from the request parameter:
    String sid = dynamoRequest.getParameter(getSessionIdParameterName());
    
    // Only a missing parameter is rejected here. An empty value goes on to validateToken, which
    // returns false for it because it has no delimiter.
    if (sid==null) {
      throw new ServletException(ResourceUtils.getUserMsgResource("noSessionIdOnRequest",
                                                RESOURCE_NAME, sResourceBundle, new String[] {getSessionIdParameterName()}));
    }
    
    
    // validate the session id:
    C2CTokenGenerator tg = (C2CTokenGenerator)dynamoRequest.resolveName(getTokenGeneratorPath());
                                                
    // The generator is resolved on every request from the configured path. A token passes only if
    // its checksum matches one computed with this generator's algorithm and hash key.
    if (tg.validateToken(sid)) {
      
      if (isLoggingDebug()) {
        logDebug("Saving C2C data "+ getSessionIdParameterName()+" = "+sid);
      }
      
      
      
      // The validated token itself is passed as the session key for the save.
      getC2CManager().saveC2CData(sid);
     
    }  else {
      // The rejected token is included in the message so the failing value can be seen in the
      // error.
      throw new ServletException(ResourceUtils.getUserMsgResource("invalidSessionId",
                                                RESOURCE_NAME, sResourceBundle, new String[] {getSessionIdParameterName(),sid}));
    }
    
    
    
    
  }
  
  
}
