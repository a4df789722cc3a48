package com.solvalix.cupcx.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solvalix.cupcx.compent.activity.InitActivity;
import com.solvalix.cupcx.cup.SimulatedCup;
import com.solvalix.cupcx.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Plays the host's part for the README's start command: Robolectric launches the manifest's
 * launcher (InitActivity) in CXApplication with real bound services, with the stand-in server
 * running and a simulated C cup and X cup nearby, follows the screens it starts until one stays,
 * and saves that screen as target/screen.png.
 * Run: mvn -B -q test -Dtest=StartApp -Dmaven.test.redirectTestOutputToFile=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/** Starts the app and returns the screen it reaches. */
	public static Activity start() {
		return follow(Robolectric.buildActivity(InitActivity.class).setup().get());
	}

	/** Follows the screens that finishing activities start, until one stays. */
	public static Activity follow(Activity activity) {
		while (activity.isFinishing()) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				break;
			}
			activity = Robolectric.buildActivity(classOf(next), next).setup().get();
		}
		Host.waitUntil(() -> true, 0);
		return activity;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static File screenshot(Activity activity, File out) throws Exception {
		View v = activity.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		out.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		return out;
	}

	@Test
	public void run() throws Exception {
		StandInServer.ensureStarted();
		SimulatedCup.enableBluetooth();
		SimulatedCup[] cups = { SimulatedCup.cCup("C0:FF:EE:00:00:01"), SimulatedCup.xCup("C0:FF:EE:00:00:02") };
		Activity activity = start();
		for (SimulatedCup cup : cups) {
			cup.advertise();
		}
		Host.waitUntil(() -> true, 0);
		File png = screenshot(activity, new File("target/screen.png").getAbsoluteFile());
		System.out.println("Screen reached: " + activity.getClass().getName());
		System.out.println("Screenshot: " + png.getPath());
	}
}
