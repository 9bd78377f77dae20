// Stand-in for the host platform: Base64 encoding, handed on to java.util.Base64.
package atg.core.util;

public class Base64 {

  public static String encodeToString(byte[] pBytes) {
    return java.util.Base64.getEncoder().encodeToString(pBytes);
  }
}
