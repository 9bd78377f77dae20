// Stand-in for the host platform: user messages from a resource bundle.
package atg.core.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class ResourceUtils {

  /** The bundle's message for pKey. */
  public static String getUserMsgResource(String pKey, String pBundleName,
      ResourceBundle pBundle) {
    return getUserMsgResource(pKey, pBundleName, pBundle, new Object[0]);
  }

  /** The bundle's message for pKey with {0}, {1}, ... filled in from pArgs. */
  public static String getUserMsgResource(String pKey, String pBundleName,
      ResourceBundle pBundle, Object[] pArgs) {
    return MessageFormat.format(pBundle.getString(pKey), pArgs);
  }
}
