/*
 * Robolectric tests of the app's start-up path: the Bluetooth helper that the application object
 * binds, the guide-then-login order decided by a stored start count, and the jump from
 * InitActivity to the cup search screen for a logged-in user with no cup. Every stored value these
 * tests read or preset lives in the private preferences file "nado", reached through prefs().
 * Robolectric gives each test a fresh application and empty preferences, so no test sees another
 * test's writes, and the first-start case can rely on nothing being stored yet.
 */
package com.solvalix.cupcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import com.solvalix.cupcx.compent.activity.BlesearchActivity;
import com.solvalix.cupcx.compent.activity.GuideActivity;
import com.solvalix.cupcx.compent.activity.InitActivity;
import com.solvalix.cupcx.compent.activity.LoginActivity;
import com.solvalix.cupcx.host.Host;
import com.solvalix.cupcx.host.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("nado", Context.MODE_PRIVATE);
	}

	@Test
	public void processStartBindsBleHelperWithXCupUuids() {
		CXApplication app = (CXApplication) RuntimeEnvironment.getApplication();
		// The helper can still be null just after start-up, so the test waits for it; without the
		// wait, the calls below could hit a null helper.
		Host.waitUntil(() -> app.bleHelper != null, 5000);
		assertSame(app.manager, app.bleHelper.getBleManager());
		assertEquals(CXApplication.X_ServiceUUID, app.bleHelper.getUuid());
		assertEquals(CXApplication.X_CharUUID1, app.bleHelper.getDataUuids().get(0));
		// Calling resetUUID with index 0 moves the helper off the X service UUID onto the C write
		// service UUID, as the next assert checks.
		app.resetUUID(0);
		assertEquals(CXApplication.C_ServiceUUID_write, app.bleHelper.getUuid());
	}

	@Test
	public void firstStartShowsGuideThenLoginOnLaterStarts() {
		Activity guide = StartApp.start();
		assertTrue(guide instanceof GuideActivity);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// The test jumps straight to the last of the three pages, with no animation, before
		// tapping that page's image.
		pager.setCurrentItem(2, false);
		pager.findViewById(R.id.img1).performClick();
		Activity login = StartApp.follow(guide);
		assertTrue(login instanceof LoginActivity);
		// The guide path has stored enter_time as 1, so the second start below is expected to open
		// the login screen instead of the guide.
		assertEquals(1, prefs().getInt("enter_time", 0));
		assertNotNull(login.findViewById(R.id.edt_login_account));

		assertTrue(StartApp.start() instanceof LoginActivity);
	}

	@Test
	public void loggedInUserWithoutCupGoesToCupSearch() {
		// commit() writes synchronously, so all three values are stored before InitActivity reads
		// them; bind_mode -1 is the no-cup case named by the test.
		prefs().edit().putInt("enter_time", 1).putBoolean("is_logined", true).putInt("bind_mode", -1).commit();
		Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		assertEquals(BlesearchActivity.class.getName(),
				shadowOf(init).getNextStartedActivity().getComponent().getClassName());
	}
}
