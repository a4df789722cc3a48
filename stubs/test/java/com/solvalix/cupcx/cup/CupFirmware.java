package com.solvalix.cupcx.cup;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test-scope stand-in for the cups' firmware loaders (hardware these machines lack). C cup: an
 * OAD-style loader that takes the 02 header frame (length, byte sum) and then raw 20-byte blocks,
 * acknowledging each with 55 AA 00 02 02, and boots the image (its version from the image header)
 * when the length, sum and header CRC hold. X cup: the Bluetooth module's AT commands (password,
 * UART rate, pin 5 wired to the board's reset) and the board's STK500 boot loader answering as
 * Optiboot does; leaving programming mode and releasing pin 5 restarts the cup, dropping the link.
 */
public class CupFirmware implements FrameHandler {
	private final Handler main = new Handler(Looper.getMainLooper());
	// C cup
	private ByteArrayOutputStream image;
	private int length;
	private long sum;
	private byte[] received;
	// X cup: module
	private final String password = "DFRobot";
	private final ByteArrayOutputStream at = new ByteArrayOutputStream();
	private boolean unlocked, boot, left;
	private String baud = "9600";
	private int pin5 = 1;
	// X cup: boot loader
	private final ByteArrayOutputStream stk = new ByteArrayOutputStream();
	private final byte[] flash = new byte[32768];
	private final List<byte[]> pages = new ArrayList<byte[]>();
	private int address, top;

	/** C cup: the image received in full (null until then). */
	public byte[] received() {
		return received;
	}

	/** C cup: bytes received so far of the running transfer. */
	public int receivedCount() {
		return image == null ? 0 : image.size();
	}

	/** X cup: each page written, as sent. */
	public List<byte[]> pages() {
		return pages;
	}

	/** X cup: the flash from address 0 to the end of the highest page written. */
	public byte[] flash() {
		return Arrays.copyOf(flash, top);
	}

	@Override
	public boolean onFrame(SimulatedCup cup, byte[] w) {
		return cup.isX() ? x(cup, w) : c(cup, w);
	}

	private boolean c(SimulatedCup cup, byte[] w) {
		if (image == null) {
			if (w.length != 12 || w[0] != 0x55 || w[1] != (byte) 0xAA || w[2] != 7 || w[3] != 2) {
				return false;
			}
			int ck = 0;
			for (int i = 2; i < 11; i++) {
				ck += w[i] & 0xFF;
			}
			if ((byte) ck != w[11]) {
				return false;
			}
			length = (w[4] & 0xFF) << 8 | w[5] & 0xFF;
			sum = (w[6] & 0xFFL) << 24 | (w[7] & 0xFF) << 16 | (w[8] & 0xFF) << 8 | w[9] & 0xFF;
			image = new ByteArrayOutputStream();
		} else {
			image.write(w, 0, w.length);
			if (image.size() >= length) {
				boot(cup, Arrays.copyOf(image.toByteArray(), length));
			}
		}
		cup.reply(2);
		return true;
	}

	/** Checks the image as the loader does and runs it: the cup then reports its version. */
	private void boot(SimulatedCup cup, byte[] img) {
		image = null;
		received = img;
		long s = 0;
		for (byte b : img) {
			s += b & 0xFF;
		}
		int n = img.length / 4 * 4, end = n / 16 * 16, crc = 0;
		for (int i = 4; i < end + 2; i++) {
			int v = i < end ? img[i] & 0xFF : 0;
			for (int k = 0; k < 8; k++, v <<= 1) {
				boolean msb = (crc & 0x8000) != 0;
				crc = (crc << 1 | (v >> 7 & 1)) & 0xFFFF;
				crc ^= msb ? 0x1021 : 0;
			}
		}
		if (n < 16 || (s & 0xFFFFFFFFL) != sum || crc != le(img, 0) || le(img, 2) != 0xFFFF || le(img, 6) * 4 != n) {
			return;
		}
		int ver = le(img, 4);
		cup.setVersion(ver / 100, ver / 10 % 10, ver % 10);
	}

	private static int le(byte[] b, int i) {
		return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8;
	}

	private boolean x(final SimulatedCup cup, byte[] w) {
		if (SimulatedCup.uuid("dfb2").equals(cup.lastWrittenCharacteristic())) {
			at.write(w, 0, w.length);
			String s = at.toString();
			if (s.endsWith("\r\n")) {
				at.reset();
				command(cup, s.trim());
			}
			return true;
		}
		if (!boot || !"115200".equals(baud)) {
			return false;
		}
		stk.write(w, 0, w.length);
		byte[] b = stk.toByteArray();
		int need = need(b);
		if (b.length < need) {
			return true;
		}
		stk.reset();
		if (need == 0 || b[need - 1] != 0x20) {
			cup.notifyApp(new byte[] {0x15}); // STK_NOSYNC
			return true;
		}
		int v = 0;
		switch (b[0]) {
		case 0x41: // get parameter: Optiboot's major / minor, 3 for the rest
			v = b[1] == (byte) 0x81 || b[1] == (byte) 0x82 ? 4 : 3;
			break;
		case 0x55: // load address, in words
			address = ((b[1] & 0xFF) | (b[2] & 0xFF) << 8) * 2;
			break;
		case 0x56: // universal command: Optiboot answers 00
			break;
		case 0x64: // program page
			byte[] page = Arrays.copyOfRange(b, 4, need - 1);
			pages.add(page);
			System.arraycopy(page, 0, flash, address, page.length);
			top = Math.max(top, address + page.length);
			break;
		case 0x51: // leave programming mode
			left = true;
			break;
		default:
			break;
		}
		cup.notifyApp(b[0] == 0x41 || b[0] == 0x56 ? new byte[] {0x14, (byte) v, 0x10} : new byte[] {0x14, 0x10});
		return true;
	}

	/** Bytes of the STK500 command b starts with (0: unknown). */
	private static int need(byte[] b) {
		switch (b[0]) {
		case 0x30:
		case 0x50:
		case 0x51:
			return 2;
		case 0x41:
			return 3;
		case 0x42:
			return 22;
		case 0x45:
			return 7;
		case 0x55:
			return 4;
		case 0x56:
			return 6;
		case 0x64:
			return b.length < 3 ? Integer.MAX_VALUE : 5 + ((b[1] & 0xFF) << 8 | b[2] & 0xFF);
		default:
			return 0;
		}
	}

	private void command(final SimulatedCup cup, String s) {
		if (s.startsWith("AT+PASSWORD=")) {
			unlocked = password.equals(s.substring(12));
		} else if (!unlocked) {
			return;
		} else if (s.startsWith("AT+CURRUART=")) {
			baud = s.substring(12);
		} else if (s.startsWith("AT+P05+OUT=")) {
			int p = s.endsWith("0") ? 0 : 1;
			if (pin5 == 1 && p == 0) { // falling edge resets the board into its boot loader
				boot = true;
				left = false;
				stk.reset();
			} else if (p == 1 && left) { // the new sketch starts: the cup restarts
				boot = false;
				left = false;
				main.postDelayed(cup::disconnect, 100);
			}
			pin5 = p;
		}
	}
}
