package atg.clicktoconnect;

import atg.core.util.Base64;
import atg.core.util.StringUtils;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * This class generates the tokens used to identify connections, both from the side of the agent and 
 * the shopper. The token is a string that consists of 4 components - the server instance id, a session 
 * number, a connection counter, and a checksum. This is the format used to generate the token:
 *
 * <li><var>server-instance-id.session-number.connection-number.checksum</var>
 * 
 * <p>Where the first two components form the token prefix, which does not change while the service 
 * remains running. The session number is obtained from the C2C Manager each time this service 
 * starts up. 
 * 
 * <p> We use the connection count numbers to generate the essential part of the connection token. Each 
 * request to generate a token will be assigned a sequential connection number.  
 * 
 * <p> The last part of each token is a checksum (signature) which is an encoding of a message digest. 
 * We use the combination of the first three components as well as the HashKey property in the generation
 * of the signature. 
 *
 */
public class C2CTokenGenerator
  extends GenericService {

  public static final String CLASS_VERSION =
    "$Id: //product/ClickToConnect/version/10.0.3/src/classes/atg/clicktoconnect/C2CTokenGenerator.java#2 $$Change: 651448 $";

  /** The delimiter string used to separate subcomponents of the token.  */
  public static final String TOKEN_DELIMITER = ".";

  /** Token length is based on the number of "." in the token */
  public static final int TOKEN_DELIMITER_COUNT = 3;

  /** Trailing equal signs in the base64 checksum are just padding so they must be removed  */
  public static final char ENCODING_PAD = '=';

  /** We also make the base64 checksum URI friendly by replacing certain characters. */
  public static final char[] ENCODING_REPLACEMENTS = new char[] {'+', '-', '/', '_'};

  /**
   * Connection subcomponents are numbers that are assigned sequentially.
   */
  private AtomicLong mConnectionCounter = new AtomicLong(0);

  /** We default to SHA-1 algorithm for hashing the connection tokens.*/
  private String mAlgorithm = "SHA1";

  /** Gets the algorithm used for generating the message digest. */
  public String getAlgorithm() {
    return mAlgorithm;
  }

  /** Sets the algorithm used for generating the message digest. */
  public void setAlgorithm(String pAlgorithm) {
    mAlgorithm = pAlgorithm;
  }

  /** This is a reference to the C2CManager instance used during token generation. */
  private C2CManager mClickToConnectManager;

  /** Gets the C2C Manager for this C2C Token Generator. */
  public C2CManager getClickToConnectManager() {
    return mClickToConnectManager;
  }

  /** Sets the C2C Manager for this C2C Token Generator. */
   public void setClickToConnectManager(C2CManager pClickToConnectManager) {
   mClickToConnectManager = pClickToConnectManager;
  }
	
  /** 
   * This secret value is used when computing the checksum subcomponent of a token. The value that is
   * hashed in addition to the ID subcomponents.
   */
  String mHashKey = "CHANGE_ME_HASH_KEY";
	
  /** Gets the secret value used in the signature of the token. */
  public String getHashKey() {
    return mHashKey;
  }
	
  /** Sets the secret value used in the signature of the token. */
  public void setHashKey(String pHashKey) {
    mHashKey = pHashKey;
  }
	
  /** Stores the first part of the token: the server instance id and the session number. */
  private String mTokenPrefix;
	
  /** Gets the first part of the Token */
  public String getTokenPrefix() {
    return mTokenPrefix;
  }
	
  /** Sets the first part of the Token. */
  public void setTokenPrefix(String pTokenPrefix) {
    mTokenPrefix = pTokenPrefix;
  }
	
  /** 
   * Generates a string token from the prefix, the next connection
   * number and a checksum.
   */
  public String generateToken() {
    // getAndIncrement returns the value before the increment, so the first token after each start
    // uses connection number 0. The atomic counter keeps concurrent callers from ever sharing a
    // number.
    long counter = getAndIncrementConnectionCounter();
    // The token keeps its trailing delimiter before it is hashed. validateToken hashes everything
    // up to and including the last delimiter, so both sides sign the same string. With prefix
    // "srv1.4." and counter 7, the signed base is "srv1.4.7.".
    String token = getTokenPrefix() + Long.toString(counter) + TOKEN_DELIMITER;
    String checksum = generateChecksum(token);
    token = token + checksum;
    return token;
  }

  /** Atomically retrieves the connection count and increments it. */
  public long getAndIncrementConnectionCounter() {
    return mConnectionCounter.getAndIncrement();
  }

  /** Verifies the checksum and returns true if it matches. */
  public boolean validateToken(String pToken) {
    // Base64 output contains no '.', so the last delimiter always separates the base from the
    // checksum. Only this last delimiter is located; the number of delimiters before it is not
    // checked.
    int index = pToken.lastIndexOf(TOKEN_DELIMITER) + 1;
    // With no delimiter the index is 0, and with a delimiter only in the first position it is 1.
    // Both are rejected before any hashing is done.
    if (index <= 1) {
      return false;	
    }
    String base = pToken.substring(0, index);
    String checksum = pToken.substring(index);
    // MessageDigest.isEqual compares the whole arrays rather than stopping at the first differing
    // byte.
    if (!MessageDigest.isEqual(checksum.getBytes(), generateChecksum(base).getBytes())) {
      return false;	
    }
    return true;
  }

  /** Computes the checksum for the given string and attaches on the hash secret. */
  protected String generateChecksum(String pToken) {
    try {
      MessageDigest md = MessageDigest.getInstance(mAlgorithm);
      // The hash key is appended after the token text, so the same base with a different key gives
      // a different checksum.
      String keyedToken = pToken + getHashKey();
      byte[] rawsig = md.digest(keyedToken.getBytes());
      String encsig = Base64.encodeToString(rawsig);
      // check for trailing "=" and strip this padding out
      int i, max = encsig.length() - 1;
      for (i = max; i >= 0; i--) {
        char ch = encsig.charAt(i);
        if (ch != ENCODING_PAD) {
          break;
        }
      }
      // A substring is taken only when at least one pad character was found. If the whole string
      // were padding, i ends at -1 and the result is empty.
      if (i < max) {
        encsig = encsig.substring(0, i + 1);
      }
      encsig = StringUtils.replaceCharacters(encsig, ENCODING_REPLACEMENTS);
      return encsig;
    } catch (NoSuchAlgorithmException nsae) {
      // doStartService refuses to start on an unknown algorithm. This branch is reached only if
      // the algorithm is changed after startup; no checksum can be made then.
      throw new IllegalStateException(nsae);
    }
  }

  /** Looks up the CtoC Manager service, gets a session number, generates a token prefix. */
  @Override
  public void doStartService()
    throws ServiceException {
    super.doStartService();
    C2CManager manager = getClickToConnectManager();
    // A new session number is taken once per start. The prefix then stays fixed until the service
    // is restarted.
    long sessionCounter = manager.getAndIncrementSessionCounter();
    // The prefix ends with the delimiter, so generateToken can append the counter directly, for
    // example "srv1.4.".
    setTokenPrefix(manager.getServerInstanceId() +
                   TOKEN_DELIMITER + Long.toString(sessionCounter) +
                   TOKEN_DELIMITER);
                   
    // fail startup early if the digest algorithm is not available
    try {
      MessageDigest.getInstance(mAlgorithm);
    } catch (NoSuchAlgorithmException nsae) {
      throw new ServiceException(nsae);
    }
  }

}
