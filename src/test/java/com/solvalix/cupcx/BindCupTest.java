/*
 * Robolectric tests for binding a cup from the search screen. Setup presets the nado preferences
 * for a logged-in account with no bound cup. search clears bind_mode, starts the app on
 * BlesearchActivity and waits for a scan callback. bind then advertises two simulated cups, picks
 * the second row and connects. It checks the saved preferences, the BindDeviceOP row, and that
 * PersonalInfoActivity opens next.
 */
package com.solvalix.cupcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.solvalix.cupcx.bean.BindDeviceVO;
import com.solvalix.cupcx.compent.activity.BlesearchActivity;
import com.solvalix.cupcx.compent.activity.PersonalInfoActivity;
import com.solvalix.cupcx.cup.SimulatedCup;
import com.solvalix.cupcx.db.BindDeviceOP;
import com.solvalix.cupcx.host.Host;
import com.solvalix.cupcx.host.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BindCupTest {
	private static final String USER = "13800000000";
	private CXApplication app;

	@Before
	public void loggedInWithoutCup() {
		SimulatedCup.enableBluetooth();
		app = (CXApplication) RuntimeEnvironment.getApplication();
		// enter_time 1 and is_logined true send StartApp past the first-run and login screens;
		// account is the user the bound cup is saved for.
		prefs().edit().putInt("enter_time", 1).putBoolean("is_logined", true).putString("account", USER).commit();
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("nado", Context.MODE_PRIVATE);
	}

	/** Starts the app, which opens the search screen for a user without a cup; waits for the scan. */
	private BlesearchActivity search() {
		// A successful bind sets bind_mode to 1, so it is reset to -1 before every start to get
		// the search screen again.
		prefs().edit().putInt("bind_mode", -1).commit();
		BlesearchActivity a = (BlesearchActivity) StartApp.start();
		Host.waitUntil(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty(), 5000);
		return a;
	}

	private static ListView list(BlesearchActivity a) {
		ListView l = (ListView) a.findViewById(R.id.lsv_bleSearch);
		// populateItems lays out the rows, so getChildAt returns views to read.
		shadowOf(l).populateItems();
		return l;
	}

	private static String rowName(ListView l, int i) {
		return ((TextView) l.getChildAt(i).findViewById(R.id.tev_btItem_name)).getText().toString();
	}

	private void bind(SimulatedCup pick, SimulatedCup other, int type) {
		BlesearchActivity a = search();
		// The other cup advertises first, so the picked cup must appear in row 1, which means the
		// list keeps discovery order.
		other.advertise();
		pick.advertise();
		Host.waitUntil(() -> list(a).getCount() == 2, 3000);
		ListView l = list(a);
		assertEquals(pick.getName(), rowName(l, 1));
		shadowOf(l).performItemClick(1);
		a.findViewById(R.id.btn_connect).performClick();

		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PersonalInfoActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
		// Connecting stores bind_mode 1 together with the cup's name, address and device_type: 1
		// for a C cup and 2 for an X cup here.
		assertEquals(1, prefs().getInt("bind_mode", -1));
		assertEquals(pick.getName(), prefs().getString("bt_name", ""));
		assertEquals(pick.getAddress(), prefs().getString("bt_address", ""));
		assertEquals(type, prefs().getInt("device_type", 0));
		BindDeviceVO row = new BindDeviceOP(app).getInfoByMacAddress(pick.getAddress());
		assertEquals(USER, row.getUserId());
		assertEquals(pick.getName(), row.getDeviceName());
		assertEquals(type, row.getType());
	}

	@Test
	public void bindingACupSavesItForTheAccountAndOpensPersonalInfo() {
		SimulatedCup c = SimulatedCup.cCup("C0:FF:EE:00:00:01");
		SimulatedCup x = SimulatedCup.xCup("C0:FF:EE:00:00:02");
		bind(c, x, 1);
		// The same cups again with their roles swapped: each bind adds a row, and the account then
		// owns two devices.
		bind(x, c, 2);
		List<BindDeviceVO> rows = new BindDeviceOP(app).getAllById(USER);
		assertEquals(2, rows.size());
	}

	@Test
	public void foreignDevicesAreNotListedAndConnectNeedsASelection() {
		BlesearchActivity a = search();
		BluetoothDevice band = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66");
		shadowOf(band).setName("Mi Band 3");
		BluetoothDevice nameless = ShadowBluetoothDevice.newInstance("11:22:33:44:55:77");
		// Both devices are passed straight to every registered scan callback: one has a foreign
		// name and one has no name.
		for (BluetoothAdapter.LeScanCallback cb : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
			cb.onLeScan(band, -40, new byte[0]);
			cb.onLeScan(nameless, -40, new byte[0]);
		}
		SimulatedCup.cCup("C0:FF:EE:00:00:01").advertise();
		Host.waitUntil(() -> list(a).getCount() == 1, 3000);
		// Only the C cup is listed, under its advertised name; both other devices are filtered
		// out.
		assertEquals("Solvalix C", rowName(list(a), 0));

		// Connect without a selection starts nothing and keeps bind_mode at -1.
		a.findViewById(R.id.btn_connect).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
		assertEquals(-1, prefs().getInt("bind_mode", -1));
	}
}
