/*
 * Robolectric tests for the C cup update screen (UpFirmwareActivity) and the X cup screen
 * (X_UpFirmActivity), with the simulated cup passing every frame to the CupFirmware fw. fw records
 * the received image, the pages and the flash. Setup mounts external storage, offers version 1.0.3
 * (103) for device types 1 and 2 on the StandInServer, and waits for the BLE helper. connect pairs
 * and subscribes the cup and stores the offer, as the firmware notice would, before a screen is
 * opened. The tests cover full updates, a lost link, missing storage, a doubled reply, a screen
 * off and on, and broken or empty downloads.
 */
package com.solvalix.cupcx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.TextView;

import com.solvalix.cupcx.compent.activity.UpFirmwareActivity;
import com.solvalix.cupcx.compent.activity.X_UpFirmActivity;
import com.solvalix.cupcx.cup.CupFirmware;
import com.solvalix.cupcx.cup.SimulatedCup;
import com.solvalix.cupcx.host.Host;
import com.solvalix.cupcx.server.StandInServer;
import com.solvalix.cupcx.util.UrlUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {
	private static final String ADDR = "C0:FF:EE:00:00:09";
	/**
	 * Shared with the cup across a test. received() stays null unless a whole image arrived, and
	 * receivedCount counts the units taken so far.
	 */
	private final CupFirmware fw = new CupFirmware();
	private CXApplication app;
	private SimulatedCup cup;

	@Before
	public void ready() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StandInServer server = StandInServer.ensureStarted();
		server.reset();
		// Type 1 is offered a binary image and type 2 a hex file, matching the c_cup and x_cup
		// resources compared below.
		server.setFirmware(1, "1.0.3", 103, "", "firmware/c_cup.bin");
		server.setFirmware(2, "1.0.3", 103, "", "firmware/x_cup.hex");
		SimulatedCup.enableBluetooth();
		app = (CXApplication) RuntimeEnvironment.getApplication();
		Host.waitUntil(() -> app.bleHelper != null && app.manager.isServiceSetup(), 5000);
		assertEquals(0, app.bleHelper.checkBleEnabled());
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("nado", Context.MODE_PRIVATE);
	}

	/** A connected, subscribed cup, and the server's offer stored as the firmware notice stores it. */
	private void connect(boolean x) {
		cup = x ? SimulatedCup.xCup(ADDR) : SimulatedCup.cCup(ADDR);
		cup.setFirmwareHandler(fw);
		app.resetUUID(x ? 1 : 0);
		app.bleHelper.connectBt(cup.getDevice());
		until(cup::isConnected);
		app.bleHelper.enableNotification(1);
		until(cup::isSubscribed);
		String s = x ? "X" : "";
		// X cup keys carry an X suffix: iE_firmwareVersionX and iE_firmwareVersionX2 for an X cup,
		// iE_firmwareVersion and iE_firmwareVersion2 for a C cup.
		prefs().edit().putString("bt_address", ADDR).putInt("device_type", x ? 2 : 1)
				.putString("iE_firmwareVersion" + s, "1.0.3").putInt("iE_firmwareVersion" + s + "2", 103)
				.putString("firmware_address" + s, UrlUtils.URL + (x ? "firmware/x_cup.hex" : "firmware/c_cup.bin"))
				.commit();
	}

	/**
	 * Polls at most 1500 times, each step advancing 50 of simulated time and sleeping 2 ms of real
	 * time so background download and BLE threads can run. That allows up to 75000 of simulated
	 * time before the final assert fails.
	 */
	private static void until(BooleanSupplier c) {
		for (int i = 0; i < 1500 && !c.getAsBoolean(); i++) {
			Host.advance(50);
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(c.getAsBoolean());
	}

	private static String info(Activity a) {
		return ((TextView) a.findViewById(R.id.tw_info)).getText().toString();
	}

	private static byte[] file(String name) throws Exception {
		return FirmwareTest.class.getResourceAsStream("/firmware/" + name).readAllBytes();
	}

	@Test
	public void cCupTakesTheImageBlockByBlockAndReportsTheServersVersion() throws Exception {
		connect(false);
		UpFirmwareActivity a = Robolectric.buildActivity(UpFirmwareActivity.class).setup().get();
		until(() -> info(a).equals(a.getString(R.string.up_firmvare_tip5_1)));
		// The cup must have received the whole image byte for byte, and then report the server's
		// version, which the app stores as text and as a number.
		assertArrayEquals(file("c_cup.bin"), fw.received());
		assertEquals("1.0.3", cup.getVersion());
		assertEquals("1.0.3", prefs().getString("firmware_version", ""));
		assertEquals(103, prefs().getInt("firmware_version_int", 0));
		a.findViewById(R.id.img_upfirm_back).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	/** The X cup's flash once the update ended: each data byte of x_cup.hex, in two pages. */
	private void assertXFlashed(X_UpFirmActivity a) throws Exception {
		until(a::isFinishing);
		ByteArrayOutputStream hex = new ByteArrayOutputStream();
		for (String l : new String(file("x_cup.hex")).split("\n")) {
			// Takes only each record's data bytes: they start at index 9 and stop before the
			// two-digit checksum. For example, :04000000 then 01020304 then the checksum gives
			// bytes 01 02 03 04, and a record with no data adds nothing.
			for (int i = 9; i < l.length() - 2; i += 2) {
				hex.write(Integer.parseInt(l.substring(i, i + 2), 16));
			}
		}
		assertEquals(2, fw.pages().size());
		assertArrayEquals(hex.toByteArray(), fw.flash());
	}

	@Test
	public void xCupIsUnlockedProgrammedPageByPageAndRestarts() throws Exception {
		connect(true);
		X_UpFirmActivity a = Robolectric.buildActivity(X_UpFirmActivity.class).setup().get();
		assertXFlashed(a);
		// The X cup drops the link when it restarts at the end of the update.
		assertFalse(cup.isConnected());
		assertEquals(a.getString(R.string.up_firmvare_tip5_1), info(a));
		assertEquals("1.0.3", prefs().getString("firmware_versionX", ""));
		assertEquals(103, prefs().getInt("firmware_versionX_int", 0));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	/** The link drops after the second block (C) or the first page (X): error text, no new version. */
	private void disconnectMidUpdate(boolean x) {
		connect(x);
		Class<? extends Activity> cls = x ? X_UpFirmActivity.class : UpFirmwareActivity.class;
		Activity a = Robolectric.buildActivity(cls).setup().get();
		// Waits until the transfer is under way: 40 units taken by a C cup, or one full page for
		// an X cup.
		until(() -> x ? fw.pages().size() == 1 : fw.receivedCount() >= 40);
		cup.disconnect();
		until(() -> info(a).equals(a.getString(R.string.error_ble_connectError)));
		// Ten more seconds must not close the screen or retry anything on its own.
		Host.advance(10_000);
		assertFalse(a.isFinishing());
		// The cup keeps its starting version, 1.0.2.
		assertEquals("1.0.2", cup.getVersion());
		assertNull(fw.received());
		// With a default of 1, this shows the stored version number was not set to 103.
		assertEquals(1, prefs().getInt(x ? "firmware_versionX_int" : "firmware_version_int", 1));
	}

	@Test
	public void cCupDisconnectMidUpdateShowsTheError() {
		disconnectMidUpdate(false);
	}

	@Test
	public void xCupDisconnectMidUpdateShowsTheError() {
		disconnectMidUpdate(true);
	}

	@Test
	public void withoutStorageNothingIsDownloadedOrSent() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		connect(false);
		UpFirmwareActivity a = Robolectric.buildActivity(UpFirmwareActivity.class).setup().get();
		Host.advance(5000);
		// Without storage the download is refused with a toast, so not a single frame is written
		// to the cup.
		assertEquals(a.getString(R.string.error_sdCard), ShadowToast.getTextOfLatestToast());
		assertTrue(cup.written().isEmpty());
	}

	/** The boot loader answers each knock twice: the second answer comes in with the next reply. */
	@Test
	public void xCupUpdateGoesOnWhenAKnockIsAnsweredTwice() throws Exception {
		connect(true);
		cup.setFirmwareHandler((c, w) -> {
			boolean r = fw.onFrame(c, w);
			// Passes each frame to fw. After every accepted two-byte frame starting with 0x30, it
			// sends one extra reply, so the app gets that answer twice.
			if (r && w.length == 2 && w[0] == 0x30) {
				c.notifyApp(new byte[] {0x14, 0x10});
			}
			return r;
		});
		assertXFlashed(Robolectric.buildActivity(X_UpFirmActivity.class).setup().get());
	}

	/** The screen turns off and on during the update: the update goes on once, to its end. */
	@Test
	public void cCupUpdateGoesOnOnceAfterTheScreenTurnsOffAndOn() throws Exception {
		connect(false);
		ActivityController<UpFirmwareActivity> c = Robolectric.buildActivity(UpFirmwareActivity.class).setup();
		until(() -> fw.receivedCount() >= 20);
		// Pause through resume is what turning the screen off and on does to the activity. The
		// exact image below shows that the transfer neither restarted nor ran twice.
		c.pause().stop().restart().start().resume();
		until(() -> info(c.get()).equals(c.get().getString(R.string.up_firmvare_tip5_1)));
		assertArrayEquals(file("c_cup.bin"), fw.received());
	}

	@Test
	public void xCupUpdateGoesOnOnceAfterTheScreenTurnsOffAndOn() throws Exception {
		connect(true);
		ActivityController<X_UpFirmActivity> c = Robolectric.buildActivity(X_UpFirmActivity.class).setup();
		until(() -> fw.pages().size() == 1);
		c.pause().stop().restart().start().resume();
		assertXFlashed(c.get());
	}

	/** Serves the first half of the file, chunked, then drops the link; returns its address. */
	private static String brokenDownload(String name) throws Exception {
		byte[] f = file(name);
		// Port 0 picks a free port; the backlog of 1 and the loopback address limit it to this one
		// local client.
		ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (ServerSocket s = ss; Socket c = s.accept()) {
				// Reads and ignores the request, then answers.
				c.getInputStream().read(new byte[4096]);
				OutputStream o = c.getOutputStream();
				// The chunk header announces the full length, but only half of it is written
				// before try-with-resources closes the socket, so the client sees a truncated
				// body.
				o.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n" + Integer.toHexString(f.length) + "\r\n").getBytes());
				o.write(f, 0, f.length / 2);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}).start();
		return "http://127.0.0.1:" + ss.getLocalPort() + "/" + name;
	}

	/** The download breaks off halfway, or the file is empty: nothing reaches the cup. */
	private void notFlashed(boolean x, String address) throws Exception {
		connect(x);
		// Replaces the server's file address that connect stored with the broken or empty one.
		prefs().edit().putString(x ? "firmware_addressX" : "firmware_address", address).commit();
		Class<? extends Activity> cls = x ? X_UpFirmActivity.class : UpFirmwareActivity.class;
		Activity a = Robolectric.buildActivity(cls).setup().get();
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		// 300 steps of 50 give 15000 of simulated time, with real sleeps, for any late transfer to
		// show up.
		for (int i = 0; i < 300; i++) {
			Host.advance(50);
			Thread.sleep(2);
		}
		assertNull(fw.received());
		assertTrue(fw.pages().isEmpty());
		assertEquals("1.0.2", cup.getVersion());
		assertFalse(a.isFinishing());
	}

	@Test
	public void cCupGetsNothingFromABrokenDownload() throws Exception {
		notFlashed(false, brokenDownload("c_cup.bin"));
	}

	@Test
	public void xCupGetsNothingFromABrokenDownload() throws Exception {
		notFlashed(true, brokenDownload("x_cup.hex"));
	}

	@Test
	public void cCupGetsNothingFromAnEmptyFile() throws Exception {
		File empty = File.createTempFile("c_cup", ".bin");
		empty.deleteOnExit();
		// An empty file reached through a file: URI.
		notFlashed(false, empty.toURI().toString());
	}
}
