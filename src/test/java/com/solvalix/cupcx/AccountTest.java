/*
 * Robolectric tests for the account screens and the upload service, run against the StandInServer,
 * which is started once and reset before each test. Each test builds activities, fills fields with
 * type, and reads results from the latest toast, the nado preferences, the server's stored state
 * and hit counts, and the intents started. Host.waitUntil and Host.advance move background work
 * and simulated time forward. Order matters: server.lastCode only has a value after the code
 * button has asked the server for one.
 */
package com.solvalix.cupcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.solvalix.cupcx.bean.DrinkVO;
import com.solvalix.cupcx.bean.PlanVO;
import com.solvalix.cupcx.bean.UserVO;
import com.solvalix.cupcx.compent.activity.BlesearchActivity;
import com.solvalix.cupcx.compent.activity.ForgetPwdActivity;
import com.solvalix.cupcx.compent.activity.LoginActivity;
import com.solvalix.cupcx.compent.activity.RegisterActivity;
import com.solvalix.cupcx.compent.activity.ResetPwdActivity;
import com.solvalix.cupcx.compent.service.UploadService;
import com.solvalix.cupcx.db.DrinkOP;
import com.solvalix.cupcx.db.PlanOP;
import com.solvalix.cupcx.db.UserOP;
import com.solvalix.cupcx.host.Host;
import com.solvalix.cupcx.host.StartApp;
import com.solvalix.cupcx.server.StandInServer;
import com.solvalix.cupcx.util.CommonUtil;
import com.solvalix.cupcx.util.DataUtil;
import com.solvalix.cupcx.util.UrlUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** Register, log in, forgot/reset password, login-time download and uploads. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * An eleven-digit number the app accepts; 12345 and 2380013800 are used below as numbers it
	 * refuses.
	 */
	private static final String PHONE = "13800138000";
	private StandInServer server;
	private Application app;

	@Before
	public void setUp() {
		server = StandInServer.ensureStarted();
		// The server is shared across tests, so its state is reset and each test starts only from
		// what it sets up itself, including the hit counts the tests assert.
		server.reset();
		app = RuntimeEnvironment.getApplication();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Clears the toast record first, so a toast from an earlier step cannot end the wait. It then
	 * waits up to 5000 for a toast or for the activity to finish, and returns null if the activity
	 * finished without one.
	 */
	private static String toastAfterClick(Activity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		Host.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null || a.isFinishing(), 5000);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE; nado is the file where the app keeps account and session
	 * flags.
	 */
	private SharedPreferences prefs() {
		return app.getSharedPreferences("nado", 0);
	}

	/**
	 * Returns right after the click without waiting; callers wait or read the toast themselves.
	 */
	private Activity login(String phone, String pwd) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.edt_login_account, phone);
		type(a, R.id.edt_login_pwd, pwd);
		a.findViewById(R.id.btn_login).performClick();
		return a;
	}

	@Test
	public void registerWithCodeFromServerReturnsToLoginWithPhone() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_regist).performClick();
		// The same intent is passed back at the end, so the login screen gets its result for this
		// request.
		Intent toRegister = shadowOf(login).getNextStartedActivity();
		Activity reg = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		type(reg, R.id.edt_register_account, PHONE);
		assertEquals("验证码发送成功", toastAfterClick(reg, R.id.tev_register_code));
		TextView codeButton = reg.findViewById(R.id.tev_register_code);
		assertFalse(codeButton.isEnabled());
		// The countdown starts at 60 as soon as the server confirms the code was sent.
		assertEquals("60s", codeButton.getText().toString());

		type(reg, R.id.edt_register_code, String.valueOf(server.lastCode(PHONE)));
		type(reg, R.id.edt_register_pwd, "abc123");
		type(reg, R.id.edt_register_pwd2, "abc123");
		assertEquals("注册成功", toastAfterClick(reg, R.id.btn_register));
		assertTrue(reg.isFinishing());
		// The server stores the MD5 of the password, and the app saves that same digest locally,
		// not the plain text.
		assertEquals(CommonUtil.getMD5String("abc123"), server.password(PHONE));
		assertEquals(PHONE, prefs().getString("account", ""));
		assertEquals(CommonUtil.getMD5String("abc123"), prefs().getString("password", ""));

		// After RegisterActivity returns RESULT_OK, the login screen shows the newly registered
		// phone.
		shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, null);
		assertEquals(PHONE, ((EditText) login.findViewById(R.id.edt_login_account)).getText().toString());
	}

	@Test
	public void registerRefusesBadInputWrongCodeAndTakenPhone() {
		Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.edt_register_account, "12345");
		assertEquals("请输入有效手机号", toastAfterClick(reg, R.id.tev_register_code));
		assertEquals("请输入有效手机号", toastAfterClick(reg, R.id.btn_register));
		// The number fails the app's own check, so no code request ever reaches the server.
		assertNull(server.lastCode("12345"));

		type(reg, R.id.edt_register_account, PHONE);
		// A valid phone with an empty code is refused before the passwords are checked.
		assertEquals("请输入有效验证码", toastAfterClick(reg, R.id.btn_register));
		// The server checks the code: 0 without asking for one registers nothing.
		type(reg, R.id.edt_register_code, "0");
		type(reg, R.id.edt_register_pwd, "abc123");
		type(reg, R.id.edt_register_pwd2, "abc123");
		assertEquals("验证码无效", toastAfterClick(reg, R.id.btn_register));
		assertNull(server.password(PHONE));
		toastAfterClick(reg, R.id.tev_register_code);
		int code = server.lastCode(PHONE);
		TextView codeButton = reg.findViewById(R.id.tev_register_code);
		// 61000 runs past the 60-second countdown, so the button is enabled again and shows its
		// original label.
		Host.advance(61000);
		assertTrue(codeButton.isEnabled());
		assertEquals(app.getString(R.string.regist_getCheckCode), codeButton.getText().toString());
		// A code the server did not issue: one more than the real one, wrapping 999999 to 100000
		// so the guess stays six digits. For example, 123456 becomes 123457.
		type(reg, R.id.edt_register_code, String.valueOf(code == 999999 ? 100000 : code + 1));
		assertEquals("验证码无效", toastAfterClick(reg, R.id.btn_register));
		assertNull(server.password(PHONE));

		type(reg, R.id.edt_register_code, String.valueOf(code));
		// Five characters fall below the six allowed, and this is refused before the mismatch
		// check.
		type(reg, R.id.edt_register_pwd, "abc12");
		assertEquals("请输入密码(6-11)位", toastAfterClick(reg, R.id.btn_register));
		type(reg, R.id.edt_register_pwd, "abc123");
		type(reg, R.id.edt_register_pwd2, "abc124");
		assertEquals("俩次密码不一致", toastAfterClick(reg, R.id.btn_register));

		// The phone is registered directly on the server after the code was issued, so the last
		// attempt reaches the taken-phone reply.
		server.register(PHONE, "other1");
		type(reg, R.id.edt_register_pwd2, "abc123");
		assertEquals("该手机号已注册", toastAfterClick(reg, R.id.btn_register));
		assertFalse(reg.isFinishing());
		// The refused attempt left the server's password as the digest of other1.
		assertEquals(CommonUtil.getMD5String("other1"), server.password(PHONE));
	}

	@Test
	public void loginFromAppStartOpensSessionSavesPrefsAndOpensScan() {
		server.register(PHONE, "abc123");
		// With enter_time set to 1, StartApp.start lands on LoginActivity, as asserted next.
		prefs().edit().putInt("enter_time", 1).commit();
		Activity a = StartApp.start();
		assertTrue(a instanceof LoginActivity);
		type(a, R.id.edt_login_account, PHONE);
		type(a, R.id.edt_login_pwd, "abc123");
		a.findViewById(R.id.btn_login).performClick();
		Host.waitUntil(a::isFinishing, 5000);
		assertTrue(server.loggedIn(PHONE));
		assertEquals(PHONE, prefs().getString("account", ""));
		assertEquals(CommonUtil.getMD5String("abc123"), prefs().getString("password", ""));
		assertTrue(prefs().getBoolean("is_logined", false));
		// A successful login sets both is_logined and login_change, besides saving the account and
		// the password digest.
		assertTrue(prefs().getBoolean("login_change", false));
		assertEquals(BlesearchActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// BackDealService was started: its first call reaches the server with the new session.
		Host.waitUntil(() -> server.hits("/downloaddrink") == 1, 5000);
	}

	@Test
	public void loginRefusesBadPhoneShortPasswordAndWrongPassword() {
		server.register(PHONE, "abc123");
		Activity a = login("2380013800", "abc123");
		// The phone check runs without the server, so its toast is already there when the click
		// returns.
		assertEquals("请输入有效手机号", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edt_login_account, PHONE);
		type(a, R.id.edt_login_pwd, "abc12");
		// The length limits are 6 to 11: five and twelve characters are both refused before any
		// server call.
		assertEquals("请输入密码6-11位", toastAfterClick(a, R.id.btn_login));
		type(a, R.id.edt_login_pwd, "abc123456789");
		assertEquals("请输入密码6-11位", toastAfterClick(a, R.id.btn_login));
		type(a, R.id.edt_login_pwd, "abc124");
		// Only a password of valid length and format reaches the server, which refuses it; the
		// screen stays open and is_logined stays false.
		assertEquals("密码错误", toastAfterClick(a, R.id.btn_login));
		assertFalse(a.isFinishing());
		assertFalse(prefs().getBoolean("is_logined", false));
	}

	@Test
	public void forgotPasswordResetsItOnServer() {
		server.register(PHONE, "old123");
		Activity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		type(forget, R.id.edt_findPwd_phone, PHONE);
		// The server checks the code: 0 without asking for one resets nothing.
		type(forget, R.id.edt_findPwd_checkCode, "0");
		// The forgot screen moves on to the reset screen without checking the code; only the
		// server checks it, when the reset is submitted.
		forget.findViewById(R.id.img_findPwd_sure).performClick();
		Activity reset = Robolectric.buildActivity(ResetPwdActivity.class,
				shadowOf(forget).getNextStartedActivity()).setup().get();
		type(reset, R.id.edt_resetPwd_new1, "new123");
		type(reset, R.id.edt_resetPwd_new2, "new123");
		assertEquals("验证码无效", toastAfterClick(reset, R.id.btn_resetPwd_ok));
		assertFalse(reset.isFinishing());
		// The refused reset left the old password's digest on the server.
		assertEquals(CommonUtil.getMD5String("old123"), server.password(PHONE));

		assertEquals("验证码发送成功", toastAfterClick(forget, R.id.tev_findPwd_getCode));
		type(forget, R.id.edt_findPwd_checkCode, String.valueOf(server.lastCode(PHONE)));
		forget.findViewById(R.id.img_findPwd_sure).performClick();
		Intent toReset = shadowOf(forget).getNextStartedActivity();
		assertEquals(ResetPwdActivity.class.getName(), toReset.getComponent().getClassName());

		reset = Robolectric.buildActivity(ResetPwdActivity.class, toReset).setup().get();
		type(reset, R.id.edt_resetPwd_new1, "new123");
		type(reset, R.id.edt_resetPwd_new2, "new124");
		// The two new passwords are compared on the device before anything is sent.
		assertEquals("俩次新密码不一致", toastAfterClick(reset, R.id.btn_resetPwd_ok));
		type(reset, R.id.edt_resetPwd_new2, "new123");
		assertEquals("密码重置成功", toastAfterClick(reset, R.id.btn_resetPwd_ok));
		assertTrue(reset.isFinishing());
		shadowOf(forget).receiveResult(toReset, Activity.RESULT_OK, null);
		// RESULT_OK from the reset screen also closes the forgot screen.
		assertTrue(forget.isFinishing());

		// Only the new password works after a reset: the old one gets the wrong-password toast.
		Activity old = login(PHONE, "old123");
		Host.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertFalse(old.isFinishing());
		Activity fresh = login(PHONE, "new123");
		Host.waitUntil(fresh::isFinishing, 5000);
	}

	@Test
	public void loginDownloadsProfilePlanAndNewDrinks() {
		server.register(PHONE, "abc123");
		server.putUser(PHONE, JsonParser.parseString("{\"username\":\"Lan\",\"sex\":\"女\",\"birthday\":\"1990-02-03\","
				+ "\"weight\":\"55\",\"height\":\"160\",\"mark\":\"1800\",\"uheader\":\"upload/head/a.jpg\"}").getAsJsonObject());
		server.putPlan(PHONE, JsonParser.parseString("{\"total\":\"1800\",\"every\":\"300\",\"times\":\"9:00,12:00\"}")
				.getAsJsonObject());
		server.putDrinks(PHONE, JsonParser.parseString("[{\"drinkid\":\"1\",\"drinktime\":\"2024-05-01 09:00:00\",\"drinkwater\":200,"
				+ "\"cup\":1},{\"drinkid\":\"2\",\"drinktime\":\"2024-05-01 10:00:00\",\"drinkwater\":150,\"cup\":1},"
				+ "{\"drinkid\":\"3\",\"drinkwater\":50,\"cup\":1}]").getAsJsonArray()); // 3 has no time: skipped
		DrinkOP drinkOP = new DrinkOP(app);
		DrinkVO local = new DrinkVO();
		local.setDrinkid("1");
		local.setUserid(PHONE);
		local.setDrinkwater(99);
		drinkOP.saveOrUpdate(local);

		Host.waitUntil(login(PHONE, "abc123")::isFinishing, 5000);
		// Exactly two rows: local drink 1 and downloaded drink 2. Drink 3 is skipped and drink 1
		// is not duplicated.
		Host.waitUntil(() -> drinkOP.getAllByCondition(null, null, null, null, null).size() == 2, 5000);
		// The app announces new drink data with a drink.action broadcast once the download is
		// stored.
		Host.waitUntil(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "drink.action".equals(i.getAction())), 5000);
		UserVO user = new UserOP(app).getInfoById(PHONE);
		assertEquals("Lan", user.getUsername());
		assertEquals("女", user.getSex());
		assertEquals("1800", user.getMark());
		// The relative head path from the server is stored prefixed with UrlUtils.URL.
		assertEquals(UrlUtils.URL + "upload/head/a.jpg", user.getUheader());
		// The plan's id is 12 followed by the account.
		PlanVO plan = new PlanOP(app).getInfoById("12" + PHONE);
		assertEquals("9:00,12:00", plan.getTimes());
		assertEquals("1800", plan.getTotal());
		for (DrinkVO d : drinkOP.getAllByCondition(null, null, null, null, "drinkid")) {
			assertEquals(d.getDrinkid().equals("1") ? 99 : 150, d.getDrinkwater());
			// Local drink 1 keeps 99 and state 0, the state the upload test waits to empty;
			// downloaded drink 2 gets the server's 150 and state 1.
			assertEquals(d.getDrinkid().equals("1") ? 0 : 1, d.getState());
		}
	}

	/**
	 * The flag picks what UploadService sends: here 0 sends the user, 1 the plan and 2 the drinks,
	 * as the waits below show.
	 */
	private void upload(int flag) {
		app.startService(new Intent(app, UploadService.class).putExtra("flag", flag));
	}

	@Test
	public void uploadsLogInAgainWhenSessionExpiredAndRepeat() {
		server.register(PHONE, "abc123");
		HashMap<String, Object> p = new HashMap<>();
		p.put("account", PHONE);
		p.put("password", CommonUtil.getMD5String("abc123"));
		p.put("is_logined", true);
		// The preferences claim a logged-in account, but the server holds no session for it yet.
		DataUtil.getInstance(app).setPreference(p);
		DrinkOP drinkOP = new DrinkOP(app);
		for (int i = 1; i <= 2; i++) {
			DrinkVO d = new DrinkVO();
			d.setDrinkid("100" + i);
			d.setUserid(PHONE);
			d.setDrinkwater(100 * i);
			d.setDrinktime("2024-05-01 0" + i + ":00:00");
			drinkOP.saveOrUpdate(d);
		}
		// No session yet: the upload is refused (未登陆), the service logs in and sends it again.
		upload(2);
		// The upload is done once no row is left in state 0.
		Host.waitUntil(() -> drinkOP.getByState(0).isEmpty(), 5000);
		assertEquals(2, server.drinks(PHONE).size());
		// The server keeps both drinks, and the second one carries the 200 set in the loop.
		assertEquals(200, server.drinks(PHONE).get(1).get("drinkwater").getAsInt());
		// Only one login came from the refused upload.
		assertEquals(1, server.hits("/login"));

		UserVO user = new UserVO();
		user.setUserid(PHONE);
		user.setUsername("Lan");
		new UserOP(app).saveOrUpdate(user);
		PlanVO plan = new PlanVO();
		plan.setPlanid("12" + PHONE);
		plan.setTimes("9:30,15:00");
		new PlanOP(app).saveOrUpdate(plan);
		upload(0);
		upload(1);
		Host.waitUntil(() -> server.user(PHONE) != null && server.plan(PHONE) != null, 5000);
		assertEquals("Lan", server.user(PHONE).get("username").getAsString());
		assertEquals("9:30,15:00", server.plan(PHONE).get("times").getAsString());
		// Still one login: the session opened by the retry is reused for the user and plan
		// uploads.
		assertEquals(1, server.hits("/login"));

		// Once the server drops every session, the next upload is refused and the service logs in
		// once more.
		server.expireSessions();
		user.setUsername("小美");
		new UserOP(app).saveOrUpdate(user);
		upload(0);
		Host.waitUntil(() -> "小美".equals(server.user(PHONE).get("username").getAsString()), 5000);
		assertEquals(2, server.hits("/login"));
	}
}
