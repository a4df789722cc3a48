/*
 * Robolectric tests that drive MainActivity against a SimulatedCup and the firmware server. They
 * check what the screen shows, what lands in the database and which frames the cup received.
 * ready() starts and resets the server, turns Bluetooth on and waits for the application's
 * bleHelper and service. bind() then writes a bound-user login and creates the cup with its
 * records, and open() builds the activity and waits for the cup's subscription. Waits go through
 * until() and run(), which step the clock in 50 ms slices; the last two tests call OrderHelperUtil
 * and DrinkOP directly.
 */
package com.solvalix.cupcx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.solvalix.cupcx.bean.DrinkVO;
import com.solvalix.cupcx.bean.PlanVO;
import com.solvalix.cupcx.compent.activity.DrinkdataActivity;
import com.solvalix.cupcx.compent.activity.MainActivity;
import com.solvalix.cupcx.compent.activity.ProductinfoActivity;
import com.solvalix.cupcx.compent.activity.SetCupActivity;
import com.solvalix.cupcx.compent.fragment.XMainFragment;
import com.solvalix.cupcx.cup.SimulatedCup;
import com.solvalix.cupcx.db.DrinkOP;
import com.solvalix.cupcx.db.PlanOP;
import com.solvalix.cupcx.host.Host;
import com.solvalix.cupcx.util.OrderHelperUtil;
import com.solvalix.cupcx.server.StandInServer;
import com.solvalix.cupcx.widget.FirmupdataDialog;
import com.solvalix.cupcx.widget.SliddingMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The main screen with a bound simulated C or X cup. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Cup address and account for every binding; the address is written as bt_address next to the
	 * account.
	 */
	private static final String ADDR = "C0:FF:EE:00:00:06", USER = "13800000006";
	private CXApplication app;
	private StandInServer server;
	/**
	 * The cup made by the last bind(); open() and the assertions read its records, frames and
	 * settings.
	 */
	private SimulatedCup cup;
	/**
	 * Kept so tests can pause, resume or destroy the activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void ready() {
		server = StandInServer.ensureStarted();
		server.reset();
		SimulatedCup.enableBluetooth();
		app = (CXApplication) RuntimeEnvironment.getApplication();
		// Waits up to 5000 ms for the application's bleHelper to exist and its manager's service
		// to be set up.
		Host.waitUntil(() -> app.bleHelper != null && app.manager.isServiceSetup(), 5000);
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("nado", Context.MODE_PRIVATE);
	}

	/** A bound user and the cup, holding the records given (hour, minute, value). */
	private void bind(boolean x, int... hourMinuteValue) {
		// Writes a logged-in, bound user with the cup's address; device_type 2 goes with the X cup
		// and 1 with the C cup, matching the SimulatedCup made next.
		prefs().edit().putBoolean("is_logined", true).putString("account", USER).putInt("bind_mode", 1)
				.putBoolean("info_edit", true).putString("bt_address", ADDR).putInt("device_type", x ? 2 : 1).commit();
		cup = x ? SimulatedCup.xCup(ADDR) : SimulatedCup.cCup(ADDR);
		// Values are read three at a time as today's hour, minute and value. A length not
		// divisible by 3 throws ArrayIndexOutOfBoundsException, and no values give a cup with no
		// records.
		for (int i = 0; i < hourMinuteValue.length; i += 3) {
			cup.addRecord(at(0, hourMinuteValue[i], hourMinuteValue[i + 1]), hourMinuteValue[i + 2]);
		}
	}

	/** The main screen, once it talks to the cup. */
	private void open() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// Waits until the cup reports a subscription, which the tests take as the app having
		// connected.
		until(cup::isSubscribed);
	}

	/**
	 * Calendar for daysAgo days back at hour:minute:00, with milliseconds left as now.
	 */
	private static Calendar at(int daysAgo, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -daysAgo);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		return c;
	}

	/**
	 * Polls up to 1500 rounds of run(50), about 75 s of clock time, then asserts the condition so
	 * that a timeout fails the test.
	 */
	private static void until(BooleanSupplier c) {
		for (int i = 0; i < 1500 && !c.getAsBoolean(); i++) {
			run(50);
		}
		assertTrue(c.getAsBoolean());
	}

	/**
	 * Works in 50 ms slices, so ms is rounded up to a multiple of 50. Each slice runs a
	 * zero-timeout wait, advances the Host clock 50 ms and sleeps 2 ms of real time so other
	 * threads can move on.
	 */
	private static void run(long ms) {
		for (long t = 0; t < ms; t += 50) {
			Host.waitUntil(() -> true, 0);
			Host.advance(50);
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * The resource id the ImageView's drawable was created from, which is how the tests tell the
	 * icons apart.
	 */
	private int image(int id) {
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * All stored rows with the given cup code, in getAll() order. Here 1 is C cup drinks, 2 is X
	 * cup drinks, 3 is X cup TDS and 4 is C cup TDS.
	 */
	private List<DrinkVO> rows(int cupCode) {
		List<DrinkVO> out = new ArrayList<>();
		for (DrinkVO vo : new DrinkOP(app).getAll()) {
			if (vo.getCup() == cupCode) {
				out.add(vo);
			}
		}
		return out;
	}

	/**
	 * Counts frames the app wrote to the cup whose first byte is 0x55 and whose fourth byte equals
	 * code; frames of 3 bytes or fewer are skipped.
	 */
	private int frames(int code) {
		int n = 0;
		for (byte[] w : cup.written()) {
			n += w.length > 3 && w[0] == 0x55 && w[3] == code ? 1 : 0;
		}
		return n;
	}

	@Test
	public void cCupFillsTheScreenFromRecordsStatusAndTds() {
		// The server offers 1.0.3 (103) while the cup reports 1.0.2 (102), so the update dialog is
		// expected.
		server.setFirmware(1, "1.0.3", 103, "fix\r\nmore", "firmware/c_cup.bin");
		// Today's records are 09:05 with 250 and 10:20 with 150; yesterday's 20:00 with 300 is
		// added next.
		bind(false, 9, 5, 250, 10, 20, 150);
		cup.addRecord(at(1, 20, 0), 300);
		cup.setBattery(30);
		open();
		until(() -> cup.getRecords().isEmpty() && ShadowDialog.getLatestDialog() instanceof FirmupdataDialog);

		assertEquals(R.mipmap.home_btconnect, image(R.id.img_main_c_bleIcon));
		// Today's total is 250 + 150 = 400; yesterday's 300 is stored as a third cup-1 row but not
		// counted, and 10:20 is the latest drink.
		assertEquals("400", text(R.id.tev_main_c_drinkedWater));
		assertEquals("50", text(R.id.tev_main_c_percent));
		assertEquals("10:20喝了 150 ml", text(R.id.tev_main_c_lastDrink));
		assertEquals(3, rows(1).size());
		List<? extends Entry> bars = ((BarChart) main.findViewById(R.id.barchart)).getData().getDataSets().get(0).getYVals();
		// 15 bars with 250 at index 1 and 150 at index 2, consistent with one bar per hour from 8
		// to 22.
		assertEquals(15, bars.size());
		assertEquals(250f, bars.get(1).getVal(), 0);
		assertEquals(150f, bars.get(2).getVal(), 0);
		// The app's own 1 s timer may enable notifications a second time, and then it runs the
		// whole exchange again, so counts of what the cup received are lower bounds.
		assertTrue(cup.getPlanFrames().size() >= 3);
		assertFalse(prefs().getBoolean("plan_send", true));
		assertTrue(cup.getTime() != null);
		assertEquals("45", text(R.id.tev_main_c_temp));
		assertEquals(R.mipmap.kwh2, image(R.id.img_main_c_battery));
		assertEquals("1.0.2", prefs().getString("firmware_version", ""));
		assertEquals(102, prefs().getInt("firmware_version_int", 0));
		FirmupdataDialog d = (FirmupdataDialog) ShadowDialog.getLatestDialog();
		assertEquals("发现新固件 1.0.3", ((TextView) d.findViewById(R.id.tev_cfDialog_title)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.img_goodInfo_dot).getVisibility());
		// The offered version 103 is kept in the preferences, and the menu dot marks the update.
		assertEquals(103, prefs().getInt("iE_firmwareVersion2", 0));

		// A TDS tap stores one cup-4 row with 120. A reading of 0xFFFF shows "~~" and adds no row,
		// so the count stays 1.
		main.findViewById(R.id.lel_tds_c).performClick();
		until(() -> text(R.id.tev_main_c_TDS).equals("120"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tev_main_c_TDS_Unit).getVisibility());
		assertEquals(120f, rows(4).get(0).getTds(), 0);
		cup.setTds(0xFFFF);
		main.findViewById(R.id.lel_tds_c).performClick();
		until(() -> text(R.id.tev_main_c_TDS).equals("~~"));
		assertEquals(1, rows(4).size());
		// After 20 s of clock time, the TDS label falls back to its start prompt.
		run(20_000);
		assertEquals("开始检测", text(R.id.tev_main_c_TDS));

		// The cup asking for the time must bring exactly one more code-5 frame.
		int syncs = frames(5);
		cup.askTime();
		until(() -> frames(5) == syncs + 1);
	}

	@Test
	public void xCupCountsDrinksAndDownloadsTdsRecords() {
		server.setFirmware(2, "1.0.3", 103, "fix", "firmware/x_cup.hex");
		prefs().edit().putString("drink_target", "8").commit();
		// Three X cup drinks today at 09:01, 09:07 and 13:30, plus a TDS record at 09:02 added
		// next; the target was set to 8 just before.
		bind(true, 9, 1, 1, 9, 7, 1, 13, 30, 1);
		cup.addTdsRecord(at(0, 9, 2), 95);
		open();
		until(() -> ShadowDialog.getLatestDialog() instanceof FirmupdataDialog);
		// 4500 ms covers the redraw that runs 4 s after a record.
		run(4500);

		assertEquals("3", text(R.id.tev_main_x_drinkedTime));
		assertEquals("8", text(R.id.tev_main_x_targetWater));
		assertEquals(3, rows(2).size());
		List<? extends Entry> points = ((LineChart) main.findViewById(R.id.linechart)).getData().getDataSets().get(0).getYVals();
		// The two 09:0x drinks share one point with value 2 and the 13:30 drink gets its own,
		// which gives 2 points.
		assertEquals(2, points.size());
		assertEquals(6, points.get(0).getXIndex());
		assertEquals(2f, points.get(0).getVal(), 0);
		assertEquals(33, points.get(1).getXIndex());
		assertEquals(95f, rows(3).get(0).getTds(), 0);
		// The TDS record becomes a cup-3 row with 95, and the cup's TDS store is empty after the
		// download.
		assertTrue(cup.getTdsRecords().isEmpty());
		assertEquals("1.0.2", prefs().getString("firmware_versionX", ""));
		assertTrue(server.hits("/firmwareupdate") >= 1);
		assertTrue(cup.getPlanFrames().size() >= 3);
		List<byte[]> plan = cup.getPlanFrames(); // the last frame: a second exchange may interleave
		assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xFF, 0, 0x33}, Arrays.copyOfRange(plan.get(plan.size() - 1), 4, 8));

		// This pushed reply is expected to show TDS 88, temperature 30 and the kwh6 battery icon.
		cup.reply(3, 0, 88, 0, 0, 30, 100);
		until(() -> text(R.id.tev_main_x_TDS).equals("88"));
		assertEquals("30", text(R.id.tev_main_x_temp));
		assertEquals(R.mipmap.kwh6, image(R.id.img_main_x_battery));
	}

	@Test
	public void disconnectShowsItAndReconnectsAndDownloadsStillRefresh() {
		bind(false);
		open();
		assertEquals(R.mipmap.home_btconnect, image(R.id.img_main_c_bleIcon));
		// Two rounds of drop and reconnect; the second also pauses and resumes the activity while
		// disconnected. Reconnection is judged by a new subscription plus a code-5 frame beyond
		// the count taken after the drop.
		for (int round = 0; round < 2; round++) {
			cup.disconnect();
			until(() -> image(R.id.img_main_c_bleIcon) == R.mipmap.home_btdisconnect);
			if (round == 1) {
				controller.pause().resume();
			}
			int syncs = frames(5);
			until(() -> cup.isSubscribed() && frames(5) > syncs);
			assertEquals(R.mipmap.home_btconnect, image(R.id.img_main_c_bleIcon));
		}

		// A row stored outside the cup path, followed by the drink.action broadcast, must refresh
		// the day total to 330.
		DrinkVO vo = new DrinkVO();
		vo.setDrinkid("1");
		vo.setUserid(USER);
		vo.setDrinktime(new SimpleDateFormat("yyyy-MM-dd 08:30:00").format(new Date()));
		vo.setDrinkwater(330);
		vo.setCup(1);
		new DrinkOP(app).add(vo);
		app.sendBroadcast(new Intent("drink.action"));
		until(() -> text(R.id.tev_main_c_drinkedWater).equals("330"));

		// Closed while disconnected: the app's reconnect timer (every 3 s, real time) ends with it.
		cup.disconnect();
		until(() -> image(R.id.img_main_c_bleIcon) == R.mipmap.home_btdisconnect);
		controller.pause().stop().destroy();
		// Waits 4.5 s of wall-clock time because the reconnect timer runs in real time; afterwards
		// the cup must still be disconnected.
		for (long end = System.currentTimeMillis() + 4500; System.currentTimeMillis() < end;) {
			run(50);
		}
		assertFalse(cup.isConnected());
	}

	@Test
	public void xScreenClosedBeforeItsRedrawStaysClosed() {
		bind(true, 9, 1, 1);
		open();
		until(() -> !rows(2).isEmpty());
		// The test has no assertions; it passes when the redraw due after destroy runs without
		// throwing.
		controller.pause().stop().destroy();
		run(4500); // the redraw 4 s after a record
	}

	@Test
	public void menuGatesRowsHistorySavesScreenAndBackWarnsFirst() {
		bind(false);
		open();
		SliddingMenu menu = (SliddingMenu) main.findViewById(R.id.sdm_main_menu);
		// With the menu closed, the cup settings row starts nothing; once img_main_menu opens the
		// menu, the same row starts SetCupActivity.
		main.findViewById(R.id.lel_menu_cupSet).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.img_main_menu).performClick();
		assertTrue(menu.mIsOpen);
		main.findViewById(R.id.lel_menu_cupSet).performClick();
		assertEquals(SetCupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.lel_menu_goodInfo).performClick();
		assertEquals(ProductinfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The first back press closes the open menu and is consumed. The second shows the exit
		// toast exactly once and leaves the activity running.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(menu.mIsOpen);
		int toasts = ShadowToast.shownToastCount();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());

		// Opening history is expected to write the screenshot file that the history screen shares;
		// the test waits for the file to be nonempty.
		File shot = new File(Environment.getExternalStorageDirectory(), "Download/cut_cx.png");
		main.findViewById(R.id.img_main_history).performClick();
		assertEquals(DrinkdataActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		until(() -> shot.length() > 0);
	}

	/** Opens a settings screen from the menu and hands MainActivity the result it sends back. */
	private void result(int menuRow, String key, int value) {
		// The menu is opened first, since its rows do nothing while it is closed. The settings
		// screen never runs: its result goes straight to MainActivity, after which the menu is
		// expected closed.
		main.findViewById(R.id.img_main_menu).performClick();
		main.findViewById(menuRow).performClick();
		Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(key, value));
		assertFalse(((SliddingMenu) main.findViewById(R.id.sdm_main_menu)).mIsOpen);
	}

	@Test
	public void settingsResultsReachTheCup() {
		bind(false);
		open();
		// The start exchange (or two, see above) has sent its plan frames once the version came.
		until(() -> !prefs().getBoolean("plan_send", true) && prefs().getInt("firmware_version_int", 0) == 102);
		// action 2 is expected to calibrate the cup once and toast success.
		result(R.id.lel_menu_cupSet, "action", 2);
		until(() -> cup.getCalibrated() == 1);
		until(() -> "校准成功".equals(ShadowToast.getTextOfLatestToast()));

		// action 3 is expected to send the stored temp_low and temp_up to the cup.
		prefs().edit().putInt("temp_low", 25).putInt("temp_up", 55).commit();
		result(R.id.lel_menu_cupSet, "action", 3);
		until(() -> "温度灯光设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(25, cup.getTempLow());
		assertEquals(55, cup.getTempHigh());

		prefs().edit().putString("drink_target", "1600").commit();
		// After a new 1600 target, action 0 must send exactly three more plan frames; bytes 4 to 5
		// of the third are compared.
		int plans = cup.getPlanFrames().size();
		result(R.id.lel_menu_cupSet, "action", 0);
		until(() -> cup.getPlanFrames().size() == plans + 3);
		assertArrayEquals(new byte[] {0, (byte) 200}, Arrays.copyOfRange(cup.getPlanFrames().get(plans + 2), 4, 6));
		assertEquals("1600", text(R.id.tev_main_c_targetWater));
		PlanVO twelve = new PlanVO(); // the plan screen's preset of 12 reminders
		twelve.setPlanid("12" + USER);
		twelve.setTimes("8:30,9:30,10:30,11:30,13:30,14:30,15:30,16:30,17:30,18:30,19:30,20:30");
		// With a 12-reminder plan stored under "12" + USER, action 0 is expected to send a longer
		// plan.
		new PlanOP(app).saveOrUpdate(twelve);
		result(R.id.lel_menu_cupSet, "action", 0);
		until(() -> cup.getPlanFrames().stream().anyMatch(f -> f[7] == 0x44)); // the 4th packet's marker

		// flag 0 opens a dialog while the cup resets, and the dialog closes after the success
		// toast. After onNeddUp(true), flag 1 hides the update dot.
		result(R.id.lel_menu_goodInfo, "flag", 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		until(() -> cup.getResetCount() == 1 && "水杯恢复出厂成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		main.onNeddUp(true);
		result(R.id.lel_menu_goodInfo, "flag", 1);
		assertEquals(View.GONE, main.findViewById(R.id.img_goodInfo_dot).getVisibility());

		// With device_type switched to 2, action 1 is expected to swap in the X main fragment.
		prefs().edit().putInt("device_type", 2).commit();
		result(R.id.lel_menu_cupSet, "action", 1);
		run(100);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.framLayout_main) instanceof XMainFragment);
	}

	@Test
	public void planFramesAreCompleteCupFrames() {
		// Eight times make 3 frames, a single time makes 1, and 25 times make 7. Each frame is
		// checked whole or in part against fixed bytes.
		List<byte[]> f = new OrderHelperUtil().parseDrinkPlan("9:30,10:30,11:30,14:00,15:00,16:00,17:00,18:00", 100);
		assertEquals(3, f.size());
		assertArrayEquals(new byte[] {0x55, (byte) 0xAA, 0x0A, 0x01, 9, 30, 10, 30, 11, 30, 14, 0, 4, 0x31, (byte) 0xC6}, f.get(0));
		assertEquals((byte) 0x83, f.get(1)[14]);
		assertArrayEquals(new byte[] {0x55, (byte) 0xAA, 0x0A, 0x01, 0, 100, 0, 0x33, 0, 0, 0, 0, 0, 0, (byte) 0xA2}, f.get(2));
		assertArrayEquals(new byte[] {0x55, (byte) 0xAA, 0x0A, 0x01, 8, 0, 0x01, (byte) 0xF4, 1, 0x11, 0, 0, 0, 0, 0x1A},
				new OrderHelperUtil().parseDrinkPlan("8:00", 500).get(0));
		f = new OrderHelperUtil().parseDrinkPlan(String.join(",", Collections.nCopies(24, "8:00")) + ",21:15", 100);
		assertEquals(7, f.size());
		assertArrayEquals(new byte[] {21, 15, 0, 100, 1, 0x77}, Arrays.copyOfRange(f.get(6), 4, 10));
	}

	private void row(Calendar t, int cupCode, int ml) {
		DrinkVO vo = new DrinkVO();
		// The drinkid is built from t's milliseconds and the cup code, so rows at different times
		// or for different cups do not collide.
		vo.setDrinkid(t.getTimeInMillis() + "-" + cupCode);
		vo.setUserid(USER);
		vo.setDrinktime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(t.getTime()));
		vo.setDrinkwater(ml);
		vo.setCup(cupCode);
		new DrinkOP(app).add(vo);
	}

	@Test
	public void statisticsOverDrinkRows() {
		OrderHelperUtil u = new OrderHelperUtil();
		Calendar now = Calendar.getInstance();
		int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, d = now.get(Calendar.DAY_OF_MONTH);
		// Today has cup-1 drinks of 200 at 08:10, 100 at 08:50 and 50 at 23:59:59, plus a cup-4
		// row and a cup-2 row. There is also 400 yesterday and 700 seven days back.
		row(at(0, 8, 10), 1, 200);
		row(at(0, 8, 50), 1, 100);
		Calendar late = at(0, 23, 59);
		late.set(Calendar.SECOND, 59);
		row(late, 1, 50);
		row(at(0, 9, 0), 4, 0);
		row(at(0, 10, 15), 2, 1);
		row(at(1, 12, 0), 1, 400);
		row(at(7, 12, 0), 1, 700);
		DrinkOP op = new DrinkOP(app);
		ArrayList<DrinkVO> week = op.getNearDaysById(USER, u.getTime_L7(), u.getTime_N1());
		// Six rows fall between getTime_L7 and getTime_N1; only the row seven days back is
		// outside.
		assertEquals(6, week.size());
		ArrayList<DrinkVO> today = u.sortTodayDrinkList(week, y, m, d, 1);
		// Today has 3 cup-1 rows totalling 350. Hour 8 sums 200 + 100 = 300, and the 23:59:59 row
		// still counts in hour 23.
		assertEquals(3, today.size());
		assertEquals(350, u.getDayTotalDrink_C(today));
		assertEquals(300.0, u.sortDrinkList0_23(today).get(8), 0);
		assertEquals(50.0, u.sortDrinkList0_23(today).get(23), 0);
		assertEquals(350, u.getDrinkWaterToday(op.getNearDaysByIdAndCup(USER, 1, u.getTimeToday(), u.getTime_N1())));
		// Index 14 of sortDrinkList8_22 is hour 22, which has no drinks.
		assertEquals(0, u.sortDrinkList8_22(today).get(14), 0);
		// The 10:15 cup-2 row lands in slot 61 of sortXList_0_23 with a count of 1.
		assertEquals(1, (int) u.sortXList_0_23(u.sortTodayDrinkList(week, y, m, d, 2)).get(61).get(0));

		// Noon on the 1st, two months back; the later rows move to 13:00, then to day 2 and to the
		// month's last day.
		Calendar past = at(0, 12, 0);
		past.set(Calendar.DAY_OF_MONTH, 1);
		past.add(Calendar.MONTH, -2);
		int py = past.get(Calendar.YEAR), pm = past.get(Calendar.MONTH) + 1, days = u.getDay(py, pm);
		row(past, 1, 500);
		past.add(Calendar.HOUR_OF_DAY, 1);
		row(past, 1, 400);
		past.set(Calendar.DAY_OF_MONTH, 2);
		row(past, 1, 300);
		past.set(Calendar.DAY_OF_MONTH, days);
		row(past, 1, 800);
		ArrayList<DrinkVO> month = u.sortMonthDrinkList(op.getNearDaysById(USER, u.getTime_LM7(), u.getTime_NM1()), py, pm, 1);
		// Four rows: 500 + 400 = 900 on day 1, 300 on day 2 and 800 on the last day. Days at or
		// above 800 are day 1 and the last day.
		assertEquals(4, month.size());
		List<Double> perDay = u.sortDrinkListByMonth_C(month, py, pm);
		assertEquals(days, perDay.size());
		assertEquals(900.0, perDay.get(0), 0);
		assertEquals(2, u.getHourDays_Month(perDay, 800));
		// The average is 2000 / days by integer division, for example 64 for 31 days; the drink
		// rate is Math.round(40f / days) / 10f, for example 0.1.
		assertEquals(2000 / days, u.getDayAvgDrink_cMonth(u.getDayTotalDrink_C(month), py, pm, y, m, d));
		assertEquals(Math.round(40f / days) / 10f, u.getDrinkTimesByMonth(month, py, pm, y, m, d), 0);
		// sortDrinkListByMonth_X counts day 2's single row as 1 at index 1.
		assertEquals(1, (int) u.sortDrinkListByMonth_X(month, py, pm).get(1));
	}
}
