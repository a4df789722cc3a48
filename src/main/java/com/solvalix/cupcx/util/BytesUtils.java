package com.solvalix.cupcx.util;

/**
 * Byte conversions for the cup frames.
 */
public class BytesUtils {

	/**
	 * "MM,dd,HH,mm,ss" (a comma list of decimals) to one byte per value, as DrinkPlanHelper does it.
	 */
	public static byte[] bytesStringToBytes(String s) {
		return DrinkPlanHelper.bytesStringToBytes(s);
	}

	/**
	 * Two bytes, high byte first, to an unsigned value 0..65535.
	 */
	public static int byte2ToInt(byte[] b) {
		return ((b[0] & 0xff) << 8) | (b[1] & 0xff);
	}
}
