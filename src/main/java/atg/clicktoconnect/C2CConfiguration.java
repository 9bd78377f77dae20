/*
 * Holds account, web service, credential and script URL settings, plus a session type, as string
 * properties of a container-managed service. Each setter stores its argument as given and each
 * getter returns it, with no checks and no defaults.
 */
package atg.clicktoconnect;

import atg.nucleus.GenericService;

public class C2CConfiguration extends GenericService {

	/** Class version string */
	public static final String CLASS_VERSION = "$Id: //product/ClickToConnect/version/10.0.3/src/classes/atg/clicktoconnect/C2CConfiguration.java#2 $$Change: 651448 $";

	/**
	 * Every field stays null until its setter runs, and no value here is derived from another.
	 */
	private String mAccountId;
	private String mWebServiceURL;
	private String mUsername;
	private String mPassword;
	private String mClickToConnectScriptUrl;
	private String mInitiateCallScriptUrl;
	
	/**
	 * session type
	 */
	protected String mSessionType;
	
	public void setAccountId(String pAccountId) {
		mAccountId = pAccountId;
	}

	public String getAccountId() {
		return mAccountId;
	}

	public void setWebServiceURL(String pWebServiceURL) {
		mWebServiceURL = pWebServiceURL;
	}

	public String getWebServiceURL() {
		return mWebServiceURL;
	}

	public void setUsername(String pUsername) {
		mUsername = pUsername;
	}

	public String getUsername() {
		return mUsername;
	}

	public void setPassword(String pPassword) {
		mPassword = pPassword;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setClickToConnectScriptUrl(String pClickToConnectScriptUrl) {
		mClickToConnectScriptUrl = pClickToConnectScriptUrl;
	}

	public String getClickToConnectScriptUrl() {
		return mClickToConnectScriptUrl;
	}

	public void setInitiateCallScriptUrl(String pInitiateCallScriptUrl) {
		mInitiateCallScriptUrl = pInitiateCallScriptUrl;
	}

	public String getInitiateCallScriptUrl() {
		return mInitiateCallScriptUrl;
	}

	/**
	 * Any string is stored; nothing here limits it to the TOKEN or SESSION values named in
	 * C2CConstants.
	 */
	public void setSessionType(String pSessionType) {
		mSessionType = pSessionType;
	}

	public String getSessionType() {
		return mSessionType;
	}
}
