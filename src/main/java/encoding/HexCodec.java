/*
 * encode maps each byte to two digits from the table, high nibble first. decode reverses this
 * through digit. It checks the length first, so no byte is left half read, and an empty string
 * gives an empty array.
 */
package encoding;

/**
 * Base16: two hex digits a byte. encode writes lower case; decode reads either case.
 */
public final class HexCodec {
  private static final char[] DIGITS = "0123456789abcdef".toCharArray();

  private HexCodec() {
  }

  public static String encode(byte[] bytes) {
    char[] out = new char[bytes.length * 2];
    for (int i = 0; i < bytes.length; i++) {
      // The mask undoes sign extension. Byte -102 (0x9a) shifts to -7, and -7 & 0xf is 9, so the
      // pair becomes "9a".
      out[2 * i] = DIGITS[(bytes[i] >> 4) & 0xf];
      out[2 * i + 1] = DIGITS[bytes[i] & 0xf];
    }
    return new String(out);
  }

  /**
   * Throws IllegalArgumentException for an odd length or a character that is not a hex digit.
   */
  public static byte[] decode(String hex) {
    if (hex.length() % 2 != 0) {
      throw new IllegalArgumentException("Odd length: " + hex.length());
    }
    byte[] out = new byte[hex.length() / 2];
    for (int i = 0; i < out.length; i++) {
      // For "9A", 9 << 4 | 10 gives 154, which the cast stores as -102.
      out[i] = (byte) (digit(hex.charAt(2 * i)) << 4 | digit(hex.charAt(2 * i + 1)));
    }
    return out;
  }

  private static int digit(char c) {
    if (c >= '0' && c <= '9') {
      return c - '0';
    }
    if (c >= 'a' && c <= 'f') {
      return c - 'a' + 10;
    }
    if (c >= 'A' && c <= 'F') {
      return c - 'A' + 10;
    }
    throw new IllegalArgumentException("Not a hex digit: " + c);
  }
}
