package com.solvalix.cupcx.host;

import com.solvalix.cupcx.util.DataUtil;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Host part: each Robolectric test stands for a new app process, but the JVM keeps the app's
 * static singletons between tests. This clears DataUtil's, which would otherwise keep the previous
 * test's preferences file.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
	@Override
	public void onSetupApplicationState() {
		try {
			Field f = DataUtil.class.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
