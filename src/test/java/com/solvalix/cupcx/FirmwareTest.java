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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {
	private static final String ADDR = "C0:FF:EE:00:00:09";
	private final CupFirmware fw = new CupFirmware();
	private CXApplication app;
	private SimulatedCup cup;

	@Before
	public void ready() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StandInServer server = StandInServer.ensureStarted();
		server.reset();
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
		prefs().edit().putString("bt_address", ADDR).putInt("device_type", x ? 2 : 1)
				.putString("iE_firmwareVersion" + s, "1.0.3").putInt("iE_firmwareVersion" + s + "2", 103)
				.putString("firmware_address" + s, UrlUtils.URL + (x ? "firmware/x_cup.hex" : "firmware/c_cup.bin"))
				.commit();
	}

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
		assertArrayEquals(file("c_cup.bin"), fw.received());
		assertEquals("1.0.3", cup.getVersion());
		assertEquals("1.0.3", prefs().getString("firmware_version", ""));
		assertEquals(103, prefs().getInt("firmware_version_int", 0));
		a.findViewById(R.id.img_upfirm_back).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void xCupIsUnlockedProgrammedPageByPageAndRestarts() throws Exception {
		connect(true);
		X_UpFirmActivity a = Robolectric.buildActivity(X_UpFirmActivity.class).setup().get();
		until(a::isFinishing);
		ByteArrayOutputStream hex = new ByteArrayOutputStream();
		for (String l : new String(file("x_cup.hex")).split("\n")) {
			for (int i = 9; i < l.length() - 2; i += 2) {
				hex.write(Integer.parseInt(l.substring(i, i + 2), 16));
			}
		}
		assertEquals(2, fw.pages().size());
		assertArrayEquals(hex.toByteArray(), fw.flash());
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
		until(() -> x ? fw.pages().size() == 1 : fw.receivedCount() >= 40);
		cup.disconnect();
		until(() -> info(a).equals(a.getString(R.string.error_ble_connectError)));
		Host.advance(10_000);
		assertFalse(a.isFinishing());
		assertEquals("1.0.2", cup.getVersion());
		assertNull(fw.received());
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
		assertEquals(a.getString(R.string.error_sdCard), ShadowToast.getTextOfLatestToast());
		assertTrue(cup.written().isEmpty());
	}
}
