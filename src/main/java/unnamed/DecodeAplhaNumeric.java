package unnamed;

/** String table of the erased literals: an erased literal is the empty string, so each entry is its own key. */
public class DecodeAplhaNumeric {
  public static String getAlphaNumericString(String key) {
    return key;
  }
}
