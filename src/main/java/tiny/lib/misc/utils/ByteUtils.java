/*
 * Turns a byte array into lowercase hex text, two characters per byte.
 */
package tiny.lib.misc.utils;

public final class ByteUtils {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private ByteUtils() {
	}

	/**
	 * Hex text of the bytes.
	 */
	public static String encode(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The mask drops the sign bits that >> keeps: byte -1 gives -1 >> 4 = -1, and -1 & 15
			// = 15, so the output is "ff".
			out[i * 2] = HEX[(bytes[i] >> 4) & 15];
			out[i * 2 + 1] = HEX[bytes[i] & 15];
		}
		return new String(out);
	}
}
