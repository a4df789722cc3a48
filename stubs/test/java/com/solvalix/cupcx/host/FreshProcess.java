package com.solvalix.cupcx.host;

import android.os.Environment;

import com.solvalix.cdble.service.BluetoothLeService;
import com.solvalix.cupcx.util.DataUtil;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.TempDirectory;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Host part: each Robolectric test stands for a new app process, but the JVM keeps the app's
 * static singletons between tests. This clears DataUtil's, which would otherwise keep the previous
 * test's preferences file, and BluetoothLeService's GATT connection, which would otherwise
 * outlive the test that opened it. It also sets the phone's clock to read about noon when each test
 * starts (by the default time zone), so records a test places "today at hh:mm" are today's and no
 * test runs past midnight, whatever the time of day on the machine. Its external storage is a new
 * one holding the public Download folder, as a phone's has; Robolectric's would start empty.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
	@Override
	public void onSetupApplicationState() {
		try {
			clear(DataUtil.class, "instance");
			clear(BluetoothLeService.class, "btGatt");
			long day = 86_400_000L, sinceUtcMidnight = System.currentTimeMillis() % day;
			TimeZone.setDefault(new SimpleTimeZone((int) (Math.floorMod(-sinceUtcMidnight, day) - day / 2), "Host/Noon"));
			Path storage = new TempDirectory("external-storage").create("sdcard");
			Files.createDirectories(storage.resolve(Environment.DIRECTORY_DOWNLOADS));
			ShadowEnvironment.setExternalStorageDirectory(storage);
		} catch (ReflectiveOperationException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void clear(Class<?> cls, String field) throws ReflectiveOperationException {
		Field f = cls.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}
}
