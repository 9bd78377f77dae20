package atg.clicktoconnect;

/**
 * Names the two kinds of session. Each value is the same as its constant's name.
 */
public interface C2CConstants
{

	/** Class version string */
	public static final String CLASS_VERSION = "$Id: //product/ClickToConnect/version/10.0.3/src/classes/atg/clicktoconnect/C2CConstants.java#2 $$Change: 651448 $";

	// To identify the 2 types of sessions
	public static final String TOKEN = "TOKEN";

	public static final String SESSION = "SESSION";
}
