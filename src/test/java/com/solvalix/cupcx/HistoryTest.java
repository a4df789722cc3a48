/*
 * Robolectric tests for the drink history screens. Each test writes the "nado" preferences as a
 * logged-in user and stores DRINKLIST rows through DrinkOP. It then builds DrinkdataActivity or
 * MyQuilyActivity and checks the views filled from those rows. Rows are stored before the activity
 * is built, so its first load sees them. Host.waitUntil and Host.advance move queued work and the
 * clock on while the tests poll for fragments, dialogs and list changes.
 */
package com.solvalix.cupcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvalix.cupcx.bean.DrinkVO;
import com.solvalix.cupcx.compent.activity.DrinkdataActivity;
import com.solvalix.cupcx.compent.activity.MyQuilyActivity;
import com.solvalix.cupcx.compent.adapter.MyQuilyAdapter;
import com.solvalix.cupcx.compent.fragment.Drinkdata_DayFragment;
import com.solvalix.cupcx.compent.fragment.Drinkdata_MonthFragment;
import com.solvalix.cupcx.db.DrinkOP;
import com.solvalix.cupcx.host.Host;
import com.solvalix.cupcx.widget.QuilyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	/**
	 * Account used both as the logged-in user in the preferences and as the userid of each stored
	 * row.
	 */
	private static final String USER = "13800000000";
	/**
	 * Counter behind drinkids r1, r2 and so on; JUnit makes a new instance per test, so ids
	 * restart at r1 in each test.
	 */
	private int seq = 0;

	private Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Marks USER as logged in with the given device type and a drink_target of 800; commit()
	 * writes synchronously, so an activity built afterwards reads these values.
	 */
	private void login(int deviceType) {
		app().getSharedPreferences("nado", Context.MODE_PRIVATE).edit().putString("account", USER)
				.putInt("device_type", deviceType).putString("drink_target", "800").commit();
	}

	/**
	 * Now moved back n calendar days, keeping the current time of day; n = 0 is today.
	 */
	private static Calendar daysAgo(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -n);
		return c;
	}

	/**
	 * Builds a yyyy-MM-dd HH:mm:00 timestamp from the day's date and an hh:mm string.
	 */
	private static String at(Calendar day, String hm) {
		return String.format("%tF %s:00", day, hm);
	}

	/** Stores a DRINKLIST row through the app's DrinkOP; returns its drinkid. */
	private String row(String time, int ml, int cup, float tds) {
		DrinkVO vo = new DrinkVO();
		vo.setDrinkid("r" + (++seq));
		vo.setUserid(USER);
		vo.setDrinktime(time);
		vo.setDrinkwater(ml);
		vo.setCup(cup);
		vo.setTds(tds);
		// Rows start in state 1; the quality test expects an edit to set it to 0.
		vo.setState(1);
		new DrinkOP(app()).insert(vo);
		return vo.getDrinkid();
	}

	/**
	 * Builds the history activity through setup() and waits up to 3000 ms for its single starting
	 * fragment, the day view, to attach.
	 */
	private DrinkdataActivity history() {
		DrinkdataActivity a = Robolectric.buildActivity(DrinkdataActivity.class).setup().get();
		Host.waitUntil(() -> fragments(a).size() == 1, 3000);
		return a;
	}

	private static List<Fragment> fragments(DrinkdataActivity a) {
		return a.getSupportFragmentManager().getFragments();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void tabsSwitchFragmentColoursAndBackground() {
		login(1);
		DrinkdataActivity a = history();
		TextView day = (TextView) a.findViewById(R.id.tev_hd_day);
		TextView month = (TextView) a.findViewById(R.id.tev_hd_month);
		View trans = a.findViewById(R.id.lel_trans);
		int blue = a.getResources().getColor(R.color.blue);
		Fragment dayF = fragments(a).get(0);
		assertTrue(dayF instanceof Drinkdata_DayFragment);
		assertTrue(dayF.isVisible());
		assertEquals(blue, day.getCurrentTextColor());
		assertEquals(R.mipmap.drinkdata_trans, shadowOf(trans.getBackground()).getCreatedFromResId());

		// Tapping the month tab adds a second fragment rather than replacing the first; the day
		// fragment stays attached but hidden.
		month.performClick();
		Host.waitUntil(() -> fragments(a).size() == 2, 3000);
		Fragment monthF = fragments(a).get(1);
		assertTrue(monthF instanceof Drinkdata_MonthFragment);
		assertTrue(monthF.isVisible());
		assertTrue(dayF.isHidden());
		assertEquals(blue, month.getCurrentTextColor());
		assertEquals(R.mipmap.drinkdata_trans1, shadowOf(trans.getBackground()).getCreatedFromResId());

		// Returning to the day tab reuses the existing fragments, so the count stays 2 and the
		// month fragment is hidden.
		day.performClick();
		Host.waitUntil(() -> dayF.isVisible(), 3000);
		assertTrue(monthF.isHidden());
		assertEquals(2, fragments(a).size());
		a.findViewById(R.id.img_historyData_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void dayViewShowsTotalsAverageAndCountOfTheChosenDay() {
		login(1);
		Calendar today = daysAgo(0);
		// Today's cup-1 drinks total 200 + 300 + 150 = 650 over 3 drinks, with an average of 650 /
		// 3 = 216 by integer division. The cup-4 row, the cup-2 row and yesterday's 500 are left
		// out.
		row(at(today, "08:10"), 200, 1, 0);
		row(at(today, "08:40"), 300, 1, 0);
		row(at(today, "14:05"), 150, 1, 0);
		row(at(today, "09:00"), 0, 4, 95f); // a TDS test, not a drink
		row(at(today, "10:00"), 0, 2, 0); // an X cup record
		row(at(daysAgo(1), "20:00"), 500, 1, 0);
		DrinkdataActivity a = history();
		assertEquals(View.VISIBLE, a.findViewById(R.id.lel_day_c).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.barchart).getVisibility());
		assertEquals("650", text(a, R.id.tev_day_c_dayTotal));
		assertEquals("216", text(a, R.id.tev_day_c_dayAvg));
		assertEquals("3", text(a, R.id.tev_day_c_drinkTimes));

		GridView grid = (GridView) a.findViewById(R.id.gv_hd_day);
		// The day grid has 7 cells. The test expects cell 5 to be yesterday, with its single 500
		// row, and cell 4 a day with no rows, whose average shows 0.
		assertEquals(7, grid.getCount());
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		assertEquals("500", text(a, R.id.tev_day_c_dayTotal));
		assertEquals("500", text(a, R.id.tev_day_c_dayAvg));
		assertEquals("1", text(a, R.id.tev_day_c_drinkTimes));
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		assertEquals("0", text(a, R.id.tev_day_c_dayAvg));

		// An X cup counts its drinks on the line chart.
		login(2);
		DrinkdataActivity x = history();
		assertEquals(View.VISIBLE, x.findViewById(R.id.linechart).getVisibility());
		assertEquals(View.VISIBLE, x.findViewById(R.id.btn_day_myquily_x).getVisibility());
		// login(2) switches the device type over the same stored rows; today's single cup-2 row
		// gives a count of 1.
		assertEquals("1", text(x, R.id.tev_day_dayAvgTimes));
	}

	@Test
	public void monthViewAveragesAndDaysOnTarget() {
		login(1);
		// First day of the previous month, so these rows fall in a month apart from today's 100
		// row, which must not count.
		Calendar m = Calendar.getInstance();
		m.set(Calendar.DAY_OF_MONTH, 1);
		m.add(Calendar.MONTH, -1);
		String ym = String.format("%tY-%tm", m, m);
		row(ym + "-01 08:00:00", 500, 1, 0);
		row(ym + "-01 12:00:00", 400, 1, 0);
		row(ym + "-02 09:00:00", 800, 1, 0);
		row(ym + "-03 10:00:00", 300, 1, 0);
		row(at(daysAgo(0), "08:00"), 100, 1, 0);
		DrinkdataActivity a = history();
		a.findViewById(R.id.tev_hd_month).performClick();
		Host.waitUntil(() -> fragments(a).size() == 2, 3000);
		GridView grid = (GridView) a.findViewById(R.id.gv_hd_month);
		// The test expects month cell 5 to select the previous month.
		grid.performItemClick(grid.getChildAt(5), 5, 5);

		// That month totals 500 + 400 + 800 + 300 = 2000, spread over all its days; for 31 days
		// that is 2000 / 31 = 64, and the drink rate is Math.round(40f / 31) / 10f = 0.1.
		int days = m.getActualMaximum(Calendar.DAY_OF_MONTH);
		assertEquals(String.valueOf(2000 / days), text(a, R.id.tev_month_c_dayAvg_drink));
		// Days on target are day 1 (500 + 400 = 900) and day 2 (800); day 3 (300) is below 800.
		assertEquals("2", text(a, R.id.tev_month_getDays));
		// 4 drinks over the month's days
		assertEquals(String.valueOf(Math.round(40f / days) / 10f), text(a, R.id.tev_month_c_dayAvg_times));
	}

	/**
	 * Sends one touch event at (x, y) to v, with down time and event time both now; the tests use
	 * these in pairs to fake a horizontal swipe.
	 */
	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void qualityRecordIsEditedForUploadAndDeletedAfterConfirm() {
		login(1);
		String older = row(at(daysAgo(2), "10:00"), 0, 4, 120.6f);
		String newer = row(at(daysAgo(0), "09:00"), 0, 4, 80f);
		row(at(daysAgo(1), "09:00"), 0, 4, 0); // no reading
		row(at(daysAgo(1), "11:00"), 0, 3, 60f); // the X cup's
		MyQuilyActivity a = Robolectric.buildActivity(MyQuilyActivity.class).setup().get();
		Host.waitUntil(() -> true, 0);
		ListView list = (ListView) a.findViewById(R.id.listview);
		// Only the two cup-4 rows with a nonzero TDS are listed, newest first; the zero reading
		// and the cup-3 reading are left out.
		assertEquals(2, list.getCount());
		View first = list.getChildAt(0);
		assertEquals("TDS  80ppm", text(first, R.id.tv_quily_tds));
		// 120.6 shows as 120, so the reading is truncated rather than rounded.
		assertEquals("TDS  120ppm", text(list.getChildAt(1), R.id.tv_quily_tds));
		// lel_add is hidden before the edit below and expected visible after it.
		assertEquals(View.GONE, first.findViewById(R.id.lel_add).getVisibility());

		// Confirming the edit is expected to close the dialog, store place and category on the
		// newest row, and move its state from 1 to 0.
		first.findViewById(R.id.lel_quily_edit).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof QuilyDialog);
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.edt_address)).setText("办公室");
		((EditText) d.findViewById(R.id.edt_class)).setText("RO");
		d.findViewById(R.id.bt_quily_ok).performClick();
		assertFalse(d.isShowing());
		DrinkVO saved = new DrinkOP(a).getById(newer);
		assertEquals("办公室", saved.getTdsplace());
		assertEquals("RO", saved.getTdscategory());
		assertEquals(0, saved.getState());
		Host.waitUntil(() -> list.getChildAt(0).findViewById(R.id.lel_add).getVisibility() == View.VISIBLE, 2000);
		assertEquals("类别  RO", text(list.getChildAt(0), R.id.tv_quily_class));
		assertEquals("地址  办公室", text(list.getChildAt(0), R.id.tv_quily_address));

		// Swipe the older row left, tap its delete button, confirm.
		View second = list.getChildAt(1);
		// Swipes from x = 200 to x = 100 across the row's vertical centre; the adapter's
		// mScrollView then holds the row it opened.
		float y = second.getTop() + second.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, 200, y);
		touch(list, MotionEvent.ACTION_UP, 100, y);
		// the row is open (scrolled to its delete button)
		assertSame(second, ((MyQuilyAdapter) list.getAdapter()).mScrollView);
		second.findViewById(R.id.item_delete).performClick();
		// The delete confirmation is a PopupWindow, found through the application shadow.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertEquals("确认删除该条记录？", text(pop.getContentView(), R.id.tev_cfDialog_content));
		pop.getContentView().findViewById(R.id.tev_cfDialog_ok).performClick();
		assertFalse(pop.isShowing());
		// Advances the clock 1000 ms before polling for the list to shrink to one row. The older
		// row must then be gone from the database and the newer one kept.
		Host.advance(1000);
		Host.waitUntil(() -> list.getCount() == 1, 2000);
		assertNull(new DrinkOP(a).getById(older));
		assertNotNull(new DrinkOP(a).getById(newer));
	}

	@Test
	public void shareHandsTheHistoryScreenshotToTheChooser() throws Exception {
		login(1);
		// The share button is expected to hand over this exact file, so a 4x4 PNG is written there
		// before the activity opens.
		File cut = new File(Environment.getExternalStorageDirectory(), "Download/cut_cx.png");
		try (FileOutputStream os = new FileOutputStream(cut)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, os);
		}
		DrinkdataActivity a = history();
		a.findViewById(R.id.img_historyData_history).performClick();
		// The started intent is a chooser wrapping an ACTION_SEND that carries the PNG as a file
		// Uri.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(cut), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
