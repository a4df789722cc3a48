/*
 * Robolectric tests for the two onboarding screens. PersonalInfoActivity gathers name, sex, birth
 * date, weight and height through popups, wheels and a ruler. It saves them through UserOP, stores
 * a recommended daily intake in prefs, uploads the profile and moves on to DrinkplanActivity.
 * DrinkplanActivity sets the daily target, the reminder count and the reminder times, saves a
 * PlanOP row and prefs flags, and uploads the plan. setUp registers the account on the server and
 * writes logged-in prefs before every test. The helpers drive views with synthetic MotionEvents
 * and find popups through the shadow application's latest popup.
 */
package com.solvalix.cupcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvalix.cupcx.bean.PlanVO;
import com.solvalix.cupcx.bean.UserVO;
import com.solvalix.cupcx.compent.activity.DrinkplanActivity;
import com.solvalix.cupcx.compent.activity.MainActivity;
import com.solvalix.cupcx.compent.activity.PersonalInfoActivity;
import com.solvalix.cupcx.db.PlanOP;
import com.solvalix.cupcx.db.UserOP;
import com.solvalix.cupcx.host.Host;
import com.solvalix.cupcx.server.StandInServer;
import com.solvalix.cupcx.util.CommonUtil;
import com.solvalix.cupcx.widget.MyNumWheelHorizontalView;
import com.solvalix.cupcx.widget.RangeSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
	private static final String PHONE = "13800000005";
	/**
	 * The plan row is looked up under this key, so it changes whenever PHONE changes.
	 */
	private static final String PLAN_ID = "12" + PHONE;
	private StandInServer server;
	private Context app;

	/** A logged-in account: prefs as LoginActivity leaves them, the account known to the server. */
	@Before
	public void setUp() {
		server = StandInServer.ensureStarted();
		// Reset comes before register so each test sees the same server state, and user(PHONE) or
		// plan(PHONE) stay null until this test's own upload arrives.
		server.reset();
		server.register(PHONE, "secret1");
		app = RuntimeEnvironment.getApplication();
		// The password is stored as the MD5 of the same plain password registered on the server;
		// commit() writes synchronously, so the activity built next reads these values.
		prefs().edit().putString("account", PHONE).putString("password", CommonUtil.getMD5String("secret1"))
				.putBoolean("is_logined", true).commit();
	}

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("nado", Context.MODE_PRIVATE);
	}

	private static PopupWindow popup() {
		// The always-true condition with a zero timeout returns at once; it is used only to give
		// Host a turn before the latest popup is looked up.
		Host.waitUntil(() -> true, 0);
		// This is the most recent popup shown anywhere in the application, so callers must have
		// just opened the one they mean.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Types into the text popup and presses OK. */
	private static void typeInPopup(String text) {
		View content = popup().getContentView();
		((EditText) content.findViewById(R.id.edt_textPop_name)).setText(text);
		// After OK the screen validates the text; on refusal the popup stays open, which lets
		// callers type again into the same popup.
		content.findViewById(R.id.tev_textPop_ok).performClick();
	}

	/** A finger put down at (x0, y0), moved slowly to (x1, y1) and lifted there. */
	private static void drag(View v, float x0, float y0, float x1, float y1) {
		// All three events share one down time; the move and lift come 3 s and 6 s later, so the
		// speed seen by the view stays low. When start equals end this is a tap at that point.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Draws the window, as the screen would. */
	private static void draw(Activity a) {
		View v = a.getWindow().getDecorView();
		// The bitmap matches the decor view's size; tests call this where a view only updates its
		// shown value while it is drawn.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void personalInfoSavesProfileUploadsItAndOpensPlan() {
		Activity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		TextView name = (TextView) a.findViewById(R.id.tev_personInfo_name);
		TextView birth = (TextView) a.findViewById(R.id.tev_personInfo_birth);
		// With no saved profile the screen shows these defaults, which the birth-date steps below
		// start from.
		assertEquals("cx", name.getText().toString());
		assertEquals("1991-01-01", birth.getText().toString());

		name.performClick();
		// A whitespace-only name is refused and the popup stays open, as the next assertion
		// checks.
		typeInPopup("  ");
		assertTrue(popup().isShowing());
		typeInPopup("Lily");
		assertEquals("Lily", name.getText().toString());

		ImageView lady = (ImageView) a.findViewById(R.id.img_personInfo_lady);
		lady.performClick();
		// The lady image switches to its selected resource, and the resource id is read back
		// through the drawable's shadow.
		assertEquals(R.mipmap.personinfo_lady_select, shadowOf(lady.getDrawable()).getCreatedFromResId());

		// Birth date: year wheel dragged up four rows, month tapped one row down, day two rows down.
		birth.performClick();
		View pop = popup().getContentView();
		View year = pop.findViewById(R.id.wheel_year);
		View month = pop.findViewById(R.id.wheel_month);
		View day = pop.findViewById(R.id.wheel_day);
		// The wheel is taken to show five rows, with the selected row in the middle. Dragging up
		// four rows moves 1991 to 1995, a tap one row below the middle moves month 01 to 02, and a
		// tap two rows below moves day 01 to 03.
		float row = year.getHeight() / 5f, mid = year.getHeight() / 2f;
		drag(year, 10, mid, 10, mid - 4 * row);
		drag(month, 10, mid + row, 10, mid + row);
		drag(day, 10, mid + 2 * row, 10, mid + 2 * row);
		pop.findViewById(R.id.tev_wheelPop_ok).performClick();
		assertEquals("1995-02-03", birth.getText().toString());
		assertFalse(popup().isShowing());

		// Weight ruler moved 7 ticks (4dp each) to the right; the bubble shows the value.
		View weight = a.findViewById(R.id.rv_personInfo_weight);
		// 28dp is 7 ticks of 4dp; the finger moves 28dp to the left and the weight goes from 70 to
		// 77.
		float dp = a.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		weight.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
		weight.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200 - 28 * dp, 10, 0));
		// The bubble text is checked only after a draw, because the ruler updates its value while
		// it is drawn.
		draw(a);
		TextView bubble = (TextView) a.findViewById(R.id.tev_personInfo_popShow);
		assertEquals(View.VISIBLE, bubble.getVisibility());
		assertEquals("77", bubble.getText().toString());
		weight.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200 - 28 * dp, 10, 0));
		// The bubble hides some time after the finger lifts; advancing 600 ms of Host time covers
		// that delay.
		Host.advance(600);
		assertEquals(View.GONE, bubble.getVisibility());

		a.findViewById(R.id.btn_personInfo_next).performClick();
		UserVO saved = new UserOP(app).getInfoById(PHONE);
		assertEquals("Lily", saved.getUsername());
		assertEquals("女", saved.getSex());
		assertEquals("1995-02-03", saved.getBirthday());
		assertEquals("77", saved.getWeight());
		// Height was not touched, so it keeps the ruler's default of 175.
		assertEquals("175", saved.getHeight());
		// 1500 ml x 77/70 kg x 0.8 for a woman (age 26-35 rate 1).
		assertEquals("1320", prefs().getString("drink_recom", null));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DrinkplanActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());

		// The upload runs off the UI path, so the test polls for up to 10 s for the server to
		// record the user.
		Host.waitUntil(() -> server.user(PHONE) != null, 10000);
		JsonObject up = server.user(PHONE);
		assertEquals("Lily", up.get("username").getAsString());
		assertEquals("1995-02-03", up.get("birthday").getAsString());
		assertEquals("77", up.get("weight").getAsString());
	}

	@Test
	public void emptyNameIsRefused() {
		Activity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		((TextView) a.findViewById(R.id.tev_personInfo_name)).setText(" ");
		a.findViewById(R.id.btn_personInfo_next).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		// A refused save writes nothing, navigates nowhere and does not finish the screen.
		assertNull(new UserOP(app).getInfoById(PHONE));
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void drinkPlanSavesTargetWheelAndTimesUploadsAndOpensMain() {
		// Setting the recommendation before building the activity makes the screen show 1800 as
		// both the recommendation and the starting target.
		prefs().edit().putString("drink_recom", "1800").commit();
		Activity a = Robolectric.buildActivity(DrinkplanActivity.class).setup().get();
		// Without the flag extra the back button is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.img_plan_back).getVisibility());
		TextView target = (TextView) a.findViewById(R.id.tev_plan_target);
		assertEquals("1800", ((TextView) a.findViewById(R.id.tev_plan_recomWater)).getText().toString());
		assertEquals("1800", target.getText().toString());
		// Wheel item i stands for i + 5 reminders, so the default item 3 means 8 reminders, and
		// 1800 / 8 = 225 ml each.
		assertEquals("225", ((TextView) a.findViewById(R.id.tev_plan_perWater)).getText().toString());

		target.performClick();
		typeInPopup("2000");
		assertEquals("2000", target.getText().toString());

		// Tapping the item right of the middle: 9 reminders, whose preset times fill the bar.
		MyNumWheelHorizontalView wheel = (MyNumWheelHorizontalView) a.findViewById(R.id.num_wheel);
		assertEquals(3, wheel.getCurrentItem());
		// With five items visible, 3.5 widths is the centre of the item just right of the middle
		// item (2.5), so the tap selects item 4, which is 9 reminders.
		float item = wheel.getWidth() / 5f;
		drag(wheel, 3.5f * item, 10, 3.5f * item, 10);
		assertEquals(4, wheel.getCurrentItem());
		ViewGroup holder = (ViewGroup) a.findViewById(R.id.layout_seekbar);
		@SuppressWarnings("unchecked")
		RangeSeekBar<Double> bar = (RangeSeekBar<Double>) holder.getChildAt(0);
		assertEquals(9, bar.getThumbs().size());
		// The seek bar is added during the wheel change and has no width until it is laid out.
		Host.waitUntil(() -> bar.getWidth() > 0, 1000);

		// First thumb (9:30) dragged to the left end, last (19:00) to the right end.
		int w = bar.getWidth();
		long t = SystemClock.uptimeMillis();
		// The bar spans 18 hours starting at 6:00, so the 9:30 thumb sits at 3.5/18 of the width
		// and the 19:00 thumb at 13/18.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 3.5f / 18, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 0, 10, 0));
		TextView bubble = (TextView) a.findViewById(R.id.tev_drinkPlan_popShow);
		assertEquals(View.VISIBLE, bubble.getVisibility());
		assertEquals("6:00", bubble.getText().toString());
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 0, 10, 0));
		Host.advance(600);
		assertEquals(View.GONE, bubble.getVisibility());
		// The last thumb dragged to the right end reads 23:55, the bar's upper limit.
		drag(bar, w * 13f / 18, 10, w, 10);

		a.findViewById(R.id.btn_plan_save).performClick();
		// Only the first and last times differ from the nine presets.
		String times = "6:00,10:30,11:30,14:00,15:00,16:00,17:00,18:00,23:55";
		PlanVO plan = new PlanOP(app).getInfoById(PLAN_ID);
		assertEquals("2000", plan.getTotal());
		assertEquals(times, plan.getTimes());
		// 2000 / 9 = 222.2, stored as the whole number 222.
		assertEquals("222", plan.getEvery());
		assertEquals("2000", prefs().getString("drink_target", null));
		assertTrue(prefs().getBoolean("info_edit", false));
		assertTrue(prefs().getBoolean("plan_send", false));
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		Host.waitUntil(() -> server.plan(PHONE) != null, 10000);
		assertEquals(times, server.plan(PHONE).get("times").getAsString());
		assertEquals("2000", server.plan(PHONE).get("total").getAsString());
	}

	/** At 420 dpi a 4dp tick is 10 px, so the 288dp ruler is 75 ticks wide, not 72. */
	@Test
	@Config(qualifiers = "420dpi")
	public void rulersShowTheStoredValuesAtAnyDensity() {
		// Under the 420dpi qualifier the stored values must still come out as the defaults when
		// nothing is touched.
		Activity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		// Let queued work run and draw once so the rulers lay out before the save reads them.
		Host.waitUntil(() -> true, 0);
		draw(a);
		a.findViewById(R.id.btn_personInfo_next).performClick();
		assertEquals("70", new UserOP(app).getInfoById(PHONE).getWeight());
		assertEquals("175", new UserOP(app).getInfoById(PHONE).getHeight());
	}

	@Test
	public void targetOutside100To9999IsRefused() {
		Activity a = Robolectric.buildActivity(DrinkplanActivity.class).setup().get();
		TextView target = (TextView) a.findViewById(R.id.tev_plan_target);
		target.performClick();
		// Both values go into the same popup, which stays open after each refusal, while the
		// target keeps its default of 500 because no recommendation was stored.
		for (String bad : new String[] { "99", "10000" }) {
			typeInPopup(bad);
			assertEquals("目标饮水量无效 (100-9999)", ShadowToast.getTextOfLatestToast());
			assertTrue(popup().isShowing());
			assertEquals("500", target.getText().toString());
		}
	}

	/** From cup settings (flag 1): RESULT_OK only when the plan changed. */
	@Test
	public void wheelDraggedToFiveRemindersChangesPlanAndReportsIt() {
		// Both screens below are built from this same intent carrying flag 1.
		Intent from = new Intent(app, DrinkplanActivity.class).putExtra("flag", 1);
		Activity same = Robolectric.buildActivity(DrinkplanActivity.class, from).setup().get();
		same.findViewById(R.id.btn_plan_save).performClick();
		// Saving with nothing changed reports RESULT_CANCELED, writes no plan_send flag and starts
		// no other screen.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(same).getResultCode());
		assertFalse(prefs().contains("plan_send"));
		assertNull(shadowOf(same).getNextStartedActivity());

		Activity a = Robolectric.buildActivity(DrinkplanActivity.class, from).setup().get();
		MyNumWheelHorizontalView wheel = (MyNumWheelHorizontalView) a.findViewById(R.id.num_wheel);
		float item = wheel.getWidth() / 5f;
		// The finger moves right by three item widths, which moves the selection from item 3 back
		// to item 0, i.e. 5 reminders.
		drag(wheel, item, 10, 4 * item, 10);
		assertEquals(0, wheel.getCurrentItem());
		RangeSeekBar<?> bar = (RangeSeekBar<?>) ((ViewGroup) a.findViewById(R.id.layout_seekbar)).getChildAt(0);
		assertEquals(5, bar.getThumbs().size());
		a.findViewById(R.id.btn_plan_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("9:30,11:30,14:00,16:00,18:00", new PlanOP(app).getInfoById(PLAN_ID).getTimes());
		assertNotNull(prefs().getString("drink_target", null));
		assertTrue(prefs().getBoolean("plan_send", false));
	}
}
