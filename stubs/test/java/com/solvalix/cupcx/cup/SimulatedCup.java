package com.solvalix.cupcx.cup;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Test-scope stand-in for the water cup (C cup, X cup), a BLE peripheral these machines lack;
 * Robolectric's Bluetooth shadows are the phone's radio. The cup advertises to the app's
 * LeScanCallbacks, accepts the app's GATT connection with the services the app expects, sees each
 * write and answers each 55 AA command from its own state as a notification (posted to the main
 * looper, delivered once the app subscribed).
 */
public class SimulatedCup {
	private static final int RW = BluetoothGattCharacteristic.PROPERTY_WRITE
			| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_READ;
	private static final int PERM = BluetoothGattCharacteristic.PERMISSION_READ
			| BluetoothGattCharacteristic.PERMISSION_WRITE;

	public static UUID uuid(String s) {
		return UUID.fromString("0000" + s + "-0000-1000-8000-00805f9b34fb");
	}

	/** A record the cup holds: drink ml, or a TDS value, with its time and id. */
	public static class Record {
		public final int id;
		public final Calendar time;
		public final int value;

		Record(int id, Calendar time, int value) {
			this.id = id;
			this.time = (Calendar) time.clone();
			this.value = value;
		}
	}

	private final boolean x;
	private final String name, address;
	private final BluetoothDevice device;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<byte[]> written = new ArrayList<>();
	private UUID lastChar;
	private FrameHandler firmware;
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic notifyChar;
	private boolean subscribed;

	private int temperature = 45, battery = 80, tds = 120, resetCount, calibrated, nextId = 1;
	private int tempLow = 20, tempHigh = 40;
	private int[] version = {1, 0, 2};
	private Calendar time;
	private final List<byte[]> planFrames = new ArrayList<>();
	private final List<Record> records = new ArrayList<>(), tdsRecords = new ArrayList<>();

	private SimulatedCup(boolean x, String name, String address) {
		this.x = x;
		this.name = name;
		this.address = address;
		device = adapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
	}

	public static SimulatedCup cCup(String address) {
		return new SimulatedCup(false, "Solvalix C", address);
	}

	public static SimulatedCup xCup(String address) {
		return new SimulatedCup(true, "Solvalix X", address);
	}

	/** The phone's side: a Bluetooth LE radio, switched on (Robolectric's is off). */
	public static void enableBluetooth() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(adapter()).setEnabled(true);
	}

	private static BluetoothAdapter adapter() {
		Context c = RuntimeEnvironment.getApplication();
		return ((BluetoothManager) c.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	/** Delivers one advertisement (flags, complete local name) to each LeScanCallback registered. */
	public void advertise() {
		byte[] n = name.getBytes();
		byte[] rec = Arrays.copyOf(new byte[] {2, 1, 6, (byte) (n.length + 1), 9}, 5 + n.length);
		System.arraycopy(n, 0, rec, 5, n.length);
		for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter()).getLeScanCallbacks())) {
			cb.onLeScan(device, -58, rec);
		}
	}

	/** The app opened a connection: offer the services, report connected a moment later. */
	private void accept(BluetoothGatt g) {
		ShadowBluetoothGatt sg = shadowOf(g);
		app = sg.getGattCallback();
		gatt = g;
		subscribed = false;
		sg.setGattCallback(new Radio());
		int nt = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
		BluetoothGattService s = new BluetoothGattService(uuid(x ? "dfb0" : "ffe5"), 0);
		if (x) {
			s.addCharacteristic(notifyChar = new BluetoothGattCharacteristic(uuid("dfb1"), RW | nt, PERM));
			s.addCharacteristic(new BluetoothGattCharacteristic(uuid("dfb2"), RW, PERM));
		} else {
			s.addCharacteristic(new BluetoothGattCharacteristic(uuid("ffe9"), RW, PERM));
			BluetoothGattService n = new BluetoothGattService(uuid("ffe0"), 0);
			n.addCharacteristic(notifyChar = new BluetoothGattCharacteristic(uuid("ffe4"), nt, PERM));
			sg.addDiscoverableService(n);
		}
		sg.addDiscoverableService(s);
		notifyChar.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), PERM));
		sg.allowCharacteristicNotification(notifyChar);
		main.post(() -> {
			if (gatt == g && !sg.isClosed()) {
				sg.notifyConnection(address);
			}
		});
	}

	public boolean isConnected() {
		return gatt != null && shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed();
	}

	/** Drops the link as a rebooting cup does; the app sees a disconnect and may reconnect. */
	public void disconnect() {
		if (isConnected()) {
			shadowOf(gatt).notifyDisconnection(address);
		}
		subscribed = false;
	}

	/** Every write the app made, in order (each BLE write carries at most 20 bytes). */
	public List<byte[]> written() {
		return written;
	}

	/** The characteristic of the latest write (X cup: dfb1 data, dfb2 AT commands). */
	public UUID lastWrittenCharacteristic() {
		return lastChar;
	}

	/** Sends bytes as a notification on the cup's notify characteristic (C ffe4, X dfb1). */
	@SuppressWarnings("deprecation")
	public void notifyApp(byte[] data) {
		byte[] v = data.clone();
		BluetoothGatt g = gatt;
		main.post(() -> {
			if (g == gatt && subscribed && isConnected()) {
				notifyChar.setValue(v);
				if (Build.VERSION.SDK_INT >= 33) {
					app.onCharacteristicChanged(g, notifyChar, v);
				} else {
					app.onCharacteristicChanged(g, notifyChar);
				}
			}
		});
	}

	/** Sends the frame 55 AA LEN CODE payload CK, CK = (LEN + CODE + payload) & FF. */
	public void reply(int code, int... payload) {
		byte[] f = new byte[payload.length + 5];
		f[0] = 0x55;
		f[1] = (byte) 0xAA;
		f[2] = (byte) payload.length;
		f[3] = (byte) code;
		int ck = payload.length + code;
		for (int i = 0; i < payload.length; i++) {
			f[4 + i] = (byte) payload[i];
			ck += payload[i] & 0xFF;
		}
		f[f.length - 1] = (byte) ck;
		notifyApp(f);
	}

	/** The single byte 0B: the cup asks the app for the time. */
	public void askTime() {
		notifyApp(new byte[] {0x0B});
	}

	public void setFirmwareHandler(FrameHandler h) {
		firmware = h;
	}

	private void onWrite(BluetoothGattCharacteristic c, byte[] w) {
		written.add(w);
		lastChar = c.getUuid();
		if (firmware != null && firmware.onFrame(this, w)) {
			return;
		}
		int len = w.length - 5, ck = 0;
		if (len < 0 || w[0] != 0x55 || w[1] != (byte) 0xAA || w[2] != len) {
			return;
		}
		int[] p = new int[len];
		for (int i = 2; i < w.length - 1; i++) {
			ck += w[i] & 0xFF;
			if (i > 3) {
				p[i - 4] = w[i] & 0xFF;
			}
		}
		if ((byte) ck != w[w.length - 1]) {
			return; // a bad check byte: the cup ignores the frame
		}
		int code = w[3], id = len == 2 ? p[0] << 8 | p[1] : -1;
		switch (code) {
		case 0x00: // handshake
		case 0x04: // weight calibration
			calibrated += code / 4;
			reply(code);
			break;
		case 0x01: // drink plan block: ack with data[1] = 0
			planFrames.add(w);
			reply(code, len > 0 ? p[len - 1] : 0, 0);
			break;
		case 0x03: // status: TDS (X), two unread bytes, temperature, battery %
			int t = x ? tds : 0;
			reply(code, t >> 8, t, 0, 0, temperature, battery);
			break;
		case 0x05: // time sync: yy MM dd hh mm ss
			if (len == 6) {
				time = Calendar.getInstance();
				time.set(2000 + p[0], p[1] - 1, p[2], p[3], p[4], p[5]);
				time.set(Calendar.MILLISECOND, 0);
				reply(code);
			}
			break;
		case 0x06: // factory reset: records, plan, light settings and clock go; it asks the time
			resetCount++;
			records.clear();
			tdsRecords.clear();
			planFrames.clear();
			tempLow = 20;
			tempHigh = 40;
			time = null;
			reply(code);
			askTime();
			break;
		case 0x07: // record query, or confirm of record q1 q2, then the next one
			sendNext(code, records, id);
			break;
		case 0x08:
			reply(code, version[0], version[1], version[2]);
			break;
		case 0x09: // C: the TDS it measures; X: its TDS records, like drink records
			if (x) {
				sendNext(code, tdsRecords, id);
			} else {
				reply(code, tds >> 8, tds);
			}
			break;
		case 0x0A: // temperature light low / high
			if (len == 2) {
				tempLow = p[0];
				tempHigh = p[1];
				reply(code);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A confirmed record leaves the cup; the next one follows, or the FF FF end marker. The C cup
	 * sends its newest unconfirmed record first; the X cup its oldest.
	 */
	private void sendNext(int code, List<Record> list, int confirmed) {
		list.removeIf(r -> r.id == confirmed);
		if (list.isEmpty()) {
			reply(code, 0xFF, 0xFF);
			return;
		}
		Record r = x ? list.get(0) : Collections.max(list, Comparator.comparing((Record e) -> e.time));
		Calendar c = r.time;
		reply(code, r.id >> 8, r.id, c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
				c.get(Calendar.SECOND), r.value >> 8, r.value);
	}

	/** Stands between the radio and the app's gatt callback: the app's writes reach the cup. */
	private class Radio extends BluetoothGattCallback {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
			app.onConnectionStateChange(g, status, state);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			byte[] w = c.getValue().clone();
			app.onCharacteristicWrite(g, c, status);
			onWrite(c, w);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] v, int status) {
			app.onCharacteristicRead(g, c, v, status);
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			subscribed = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			app.onDescriptorWrite(g, d, status);
		}
	}

	/** Adds a drink record (ml), held until the app confirms it. */
	public Record addRecord(Calendar when, int ml) {
		Record r = new Record(nextId++, when, ml);
		records.add(r);
		return r;
	}

	/** Adds a TDS record (X cup). */
	public Record addTdsRecord(Calendar when, int value) {
		Record r = new Record(nextId++, when, value);
		tdsRecords.add(r);
		return r;
	}

	public String getName() { return name; }
	public String getAddress() { return address; }
	public boolean isX() { return x; }
	public BluetoothDevice getDevice() { return device; }
	public boolean isSubscribed() { return subscribed; }
	public void setTemperature(int t) { temperature = t; }
	public void setBattery(int b) { battery = b; }
	/** The TDS the cup measures (0xFFFF: nothing to measure). */
	public int getTds() { return tds; }
	public void setTds(int t) { tds = t; }
	public String getVersion() { return version[0] + "." + version[1] + "." + version[2]; }
	public void setVersion(int a, int b, int c) { version = new int[] {a, b, c}; }
	/** The time the app set, or null before a sync and after a reset. */
	public Calendar getTime() { return time; }
	public int getTempLow() { return tempLow; }
	public int getTempHigh() { return tempHigh; }
	/** Plan frames received since the last reset, as written. */
	public List<byte[]> getPlanFrames() { return planFrames; }
	public int getResetCount() { return resetCount; }
	/** How many weight calibrations the cup ran. */
	public int getCalibrated() { return calibrated; }
	/** Drink records not yet confirmed by the app. */
	public List<Record> getRecords() { return records; }
	public List<Record> getTdsRecords() { return tdsRecords; }
}
