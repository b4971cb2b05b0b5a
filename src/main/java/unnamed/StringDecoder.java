package unnamed;

/** String table of the erased literals: an erased literal is the empty string, so each entry is its own key. */
public class StringDecoder {
  public static String decode(String key) {
    return key;
  }
  public static String decodeString(String key) {
    return key;
  }
  public static String decryptString(String key) {
    return key;
  }
}
