package com.solvalix.cupcx.host;

import com.solvalix.cdble.service.BluetoothLeService;
import com.solvalix.cupcx.util.DataUtil;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Host part: each Robolectric test stands for a new app process, but the JVM keeps the app's
 * static singletons between tests. This clears DataUtil's, which would otherwise keep the previous
 * test's preferences file, and BluetoothLeService's GATT connection, which would otherwise
 * outlive the test that opened it.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
	@Override
	public void onSetupApplicationState() {
		try {
			clear(DataUtil.class, "instance");
			clear(BluetoothLeService.class, "btGatt");
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void clear(Class<?> cls, String field) throws ReflectiveOperationException {
		Field f = cls.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}
}
