package com.solvalix.cupcx.util;

/**
 * Byte conversions for the cup frames.
 */
public class BytesUtils {

	/**
	 * "MM,dd,HH,mm,ss" (a comma list of decimals) to one byte per value.
	 */
	public static byte[] bytesStringToBytes(String s) {
		if (s.length() == 0) {
			return new byte[0];
		}
		String[] in = s.split(",");
		byte[] out = new byte[in.length];
		for (int i = 0; i < in.length; i++) {
			out[i] = (byte) (Integer.parseInt(in[i].trim()) & 0xff);
		}
		return out;
	}

	/**
	 * Two bytes, high byte first, to an unsigned value 0..65535.
	 */
	public static int byte2ToInt(byte[] b) {
		return ((b[0] & 0xff) << 8) | (b[1] & 0xff);
	}
}
