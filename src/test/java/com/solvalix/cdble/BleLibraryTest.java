/*
 * Robolectric tests for the BLE layer, driven through the application's helper and manager. Setup
 * enables the simulated Bluetooth adapter and waits until the helper and the BLE service are
 * ready. It then records every broadcast of six helper actions in got. Each test moves simulated
 * time with Host.advance and checks the results against those recorded intents through all and
 * await, or against the shadow adapter and shadow GATT. The tests cover scan timeouts, receiver
 * registration, connect and disconnect broadcasts, one-at-a-time writes and notification delivery.
 */
package com.solvalix.cdble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.solvalix.cdble.service.BluetoothLeService;
import com.solvalix.cupcx.CXApplication;
import com.solvalix.cupcx.compent.activity.InitActivity;
import com.solvalix.cupcx.compent.service.BleHelperService;
import com.solvalix.cupcx.cup.SimulatedCup;
import com.solvalix.cupcx.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BleLibraryTest {
	private static final String ADDR = "00:11:22:33:44:55";
	/**
	 * Intents caught by the receiver registered in setup, in arrival order. JUnit builds a fresh
	 * test instance per test method, so each test starts with an empty list.
	 */
	private final List<Intent> got = new ArrayList<>();
	private CXApplication app;

	@Before
	public void appStarted() {
		SimulatedCup.enableBluetooth();
		app = (CXApplication) RuntimeEnvironment.getApplication();
		// The helper and the service come up after the application starts, and every test uses
		// both, so setup blocks here with a 5000 limit.
		Host.waitUntil(() -> app.bleHelper != null && app.manager.isServiceSetup(), 5000);
		IntentFilter f = new IntentFilter();
		for (String a : new String[] {BleHelperService.BT_CONNECT_SUC, BleHelperService.BT_DISCONNECT_SUC,
				BleHelperService.STOPSCAN, BleHelperService.ENABLENOTIFYACTION, BleHelperService.cupStatusTag,
				BleHelperService.cupTimeCheckTag}) {
			f.addAction(a);
		}
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				got.add(i);
			}
		}, f);
		// Once the simulated adapter is enabled, checkBleEnabled must report 0 before any test
		// runs.
		assertEquals(0, app.bleHelper.checkBleEnabled());
	}

	/**
	 * Keeps the recorded intents whose action matches; a non-null desc must also equal the
	 * STOPSCAN_RESULT_DESC extra, and a null desc matches any extra.
	 */
	private List<Intent> all(String action, String desc) {
		List<Intent> l = new ArrayList<>();
		for (Intent i : got) {
			if (action.equals(i.getAction())
					&& (desc == null || desc.equals(i.getStringExtra(BleHelperService.STOPSCAN_RESULT_DESC)))) {
				l.add(i);
			}
		}
		return l;
	}

	private Intent await(String action) {
		// Polls at most 300 times, advancing 10 each time, so it waits at most 3000 of simulated
		// time and stops at the first match. If nothing arrives, get(0) throws and the test fails.
		for (int i = 0; i < 300 && all(action, null).isEmpty(); i++) {
			Host.advance(10);
		}
		return all(action, null).get(0);
	}

	@Test
	public void scanStopsAfterItsTimeoutAndARestartCancelsTheOldTimer() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		app.bleHelper.startStan();
		// The scan is restarted at 60000, before its first timeout has run out.
		Host.advance(60_000);
		app.bleHelper.startStan();
		// 119000 after the restart, the first start's 120000 deadline has already passed, yet one
		// callback remains and no timeout was broadcast, so the restart cancelled the old timer.
		Host.advance(119_000);
		assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
		assertTrue(all(BleHelperService.STOPSCAN, "timeout").isEmpty());
		// At exactly 120000 after the restart, the scan callback is gone.
		Host.advance(1_000);
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
		Host.advance(200_000);
		// Long after the deadline there is still only one timeout broadcast, not one per start.
		assertEquals(1, all(BleHelperService.STOPSCAN, "timeout").size());
	}

	@Test
	public void stoppingTheBleServiceReleasesItsReceiverAndStartingRegistersItOnce() {
		// This is the GATT-connected action the BLE service listens for; the number of receivers
		// matching it shows whether the service's receiver is registered.
		Intent connected = new Intent("com.gz.ble.common.ACTION_GATT_CONNECTED");
		app.manager.stopBluetoothLeService(app);
		assertTrue(shadowOf(app).getReceiversForIntent(connected).isEmpty());
		app.manager.startBluetoothLeService(app);
		assertEquals(1, shadowOf(app).getReceiversForIntent(connected).size());
	}

	@Test
	public void connectAndDisconnectOfTheGattReachTheAppAsBroadcasts() {
		app.bleHelper.connectBt(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDR));
		BluetoothGatt gatt = BluetoothLeService.getBtGatt();
		// The shadow GATT calls the service's callback as if the device had connected, and the
		// service must turn that into the BT_CONNECT_SUC broadcast.
		shadowOf(gatt).notifyConnection(ADDR);
		await(BleHelperService.BT_CONNECT_SUC);
		assertTrue(app.manager.isConnected(ADDR));
		shadowOf(gatt).notifyDisconnection(ADDR);
		await(BleHelperService.BT_DISCONNECT_SUC);
		assertFalse(app.manager.isConnected(ADDR));
		// After a disconnect the service closes the GATT and clears its static reference, so a new
		// connect must start from a fresh GATT.
		assertTrue(shadowOf(gatt).isClosed());
		assertNull(BluetoothLeService.getBtGatt());
	}

	@Test
	public void writesGoOutOneAtATimeAndClearOptDropsThePending() {
		// A service instance of its own, outside the application's; initialize and connect must
		// both succeed before the GATT exists.
		BluetoothLeService svc = Robolectric.setupService(BluetoothLeService.class);
		assertTrue(svc.initialize() && svc.connect(ADDR));
		ShadowBluetoothGatt sg = shadowOf(BluetoothLeService.getBtGatt());
		BluetoothGattService s = new BluetoothGattService(SimulatedCup.uuid("ffe5"), 0);
		// 8 is PROPERTY_WRITE and 16 is PERMISSION_WRITE, which make the characteristic writable.
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(SimulatedCup.uuid("ffe9"), 8, 16);
		s.addCharacteristic(c);
		sg.addDiscoverableService(s);
		sg.notifyConnection(ADDR);
		// The app's callback is kept so that each write acknowledgement can be passed on later,
		// under the test's control.
		BluetoothGattCallback appSide = sg.getGattCallback();
		List<Runnable> held = new ArrayList<>();
		sg.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int st) {
				// Each acknowledgement is held instead of delivered, so the service cannot move on
				// to its next write until the test runs it.
				held.add(() -> appSide.onCharacteristicWrite(g, ch, st));
			}
		});
		for (byte b = 1; b <= 3; b++) {
			svc.writeCharacteristic(c, new byte[] {b});
		}
		// All three writes were queued, but only the first reached the GATT, because the rest wait
		// for its acknowledgement.
		assertEquals(1, held.size());
		assertArrayEquals(new byte[] {1}, sg.getLatestWrittenBytes());
		// Releasing the first acknowledgement lets the service send its next queued write, byte 2.
		held.remove(0).run();
		assertArrayEquals(new byte[] {2}, sg.getLatestWrittenBytes());
		// clearOpt drops the write of byte 3 that is still waiting.
		svc.clearOpt();
		held.remove(0).run();
		// No new acknowledgement was held, so nothing further was written after the pending write
		// was cleared.
		assertTrue(held.isEmpty());
	}

	@Test
	public void cupNotificationsReachBleHelperOnceAsTagBroadcasts() {
		Robolectric.buildActivity(InitActivity.class).setup(); // starts the BLE service again
		// UUID set 0 goes with a C cup here, as in FirmwareTest.connect.
		app.resetUUID(0);
		SimulatedCup cup = SimulatedCup.cCup("C0:FF:EE:00:00:01");
		cup.setTemperature(52);
		cup.setBattery(64);
		app.bleHelper.connectBt(cup.getDevice());
		await(BleHelperService.BT_CONNECT_SUC);
		assertTrue(cup.isConnected() && app.bleHelper.isUuidValid());
		app.bleHelper.enableNotification(1);
		await(BleHelperService.ENABLENOTIFYACTION);
		app.bleHelper.getCupStatus();
		byte[] data = await(BleHelperService.cupStatusTag).getByteArrayExtra(BleHelperService.DATA);
		// The first frame the cup received from getCupStatus must equal this exact request.
		assertArrayEquals(new byte[] {0x55, (byte) 0xAA, 0, 3, 3}, cup.written().get(0));
		// Bytes 4 and 5 of the broadcast payload carry the temperature and battery set on the
		// simulated cup.
		assertEquals(52, data[4]);
		assertEquals(64, data[5]);
		cup.askTime();
		await(BleHelperService.cupTimeCheckTag);
		// One more second of simulated time gives any duplicate delivery a chance to arrive; each
		// tag must still have been broadcast only once.
		Host.advance(1000);
		assertEquals(1, all(BleHelperService.cupStatusTag, null).size());
		assertEquals(1, all(BleHelperService.cupTimeCheckTag, null).size());
	}
}
