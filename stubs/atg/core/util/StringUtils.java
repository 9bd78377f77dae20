// Stand-in for the host platform: string helpers.
package atg.core.util;

public class StringUtils {

  /** pReplacements holds pairs: each first char of a pair is replaced by the second. */
  public static String replaceCharacters(String pString, char[] pReplacements) {
    char[] chars = pString.toCharArray();
    for (int c = 0; c < chars.length; c++) {
      for (int i = 0; i + 1 < pReplacements.length; i += 2) {
        if (chars[c] == pReplacements[i]) {
          chars[c] = pReplacements[i + 1];
          break;
        }
      }
    }
    return new String(chars);
  }

  /** True for null, the empty string and a string of whitespace only. */
  public static boolean isBlank(String pString) {
    return pString == null || pString.isBlank();
  }
}
