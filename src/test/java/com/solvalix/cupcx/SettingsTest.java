/*
 * Robolectric tests for the account, cup, bound-device, product-info and about screens. They drive
 * real activities and check the outcome in prefs, in the local tables, on the server, or on two
 * SimulatedCup objects created fresh for each test. Screens started for a result are built from
 * the captured intent with build(), and their result is handed back with giveBack(), so the chain
 * of main screen, settings and device list runs as on a device. Several helpers wait by advancing
 * Host time; until() polls in 100 ms steps with a 10 s wall-clock limit.
 */
package com.solvalix.cupcx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvalix.cupcx.bean.BindDeviceVO;
import com.solvalix.cupcx.bean.UserVO;
import com.solvalix.cupcx.compent.activity.AboutUsActivity;
import com.solvalix.cupcx.compent.activity.DeviceInfoActivity;
import com.solvalix.cupcx.compent.activity.LoginActivity;
import com.solvalix.cupcx.compent.activity.MainActivity;
import com.solvalix.cupcx.compent.activity.ProductinfoActivity;
import com.solvalix.cupcx.compent.activity.SetAccountActivity;
import com.solvalix.cupcx.compent.activity.SetCupActivity;
import com.solvalix.cupcx.compent.activity.SetUpActivity;
import com.solvalix.cupcx.compent.activity.UpFirmwareActivity;
import com.solvalix.cupcx.cup.SimulatedCup;
import com.solvalix.cupcx.db.BindDeviceOP;
import com.solvalix.cupcx.db.UserOP;
import com.solvalix.cupcx.host.Host;
import com.solvalix.cupcx.server.StandInServer;
import com.solvalix.cupcx.util.UrlUtils;
import com.solvalix.cupcx.widget.SliddingMenu;
import com.solvalix.cupcx.widget.TempSeekBar;
import com.solvalix.cupcx.widget.UploadPhotoSelectionDialog;
import com.solvalix.cupcx.widget.crop.Crop;
import com.solvalix.cupcx.widget.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Account, cup, bound-device, product-info and about screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The two cup addresses are compared against the bt_address pref to tell which cup is current.
	 */
	private static final String PHONE = "13900139000", C_ADDR = "AA:BB:CC:00:00:01", X_ADDR = "AA:BB:CC:00:00:02";
	private StandInServer server;
	private Application app;
	private SimulatedCup c, x;

	@Before
	public void setUp() {
		// The server is reset before every test, so head counts, stored files and plans start
		// empty.
		server = StandInServer.ensureStarted();
		server.reset();
		app = RuntimeEnvironment.getApplication();
		c = SimulatedCup.cCup(C_ADDR);
		x = SimulatedCup.xCup(X_ADDR);
	}

	private SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE, and this is the same prefs file the app uses.
		return app.getSharedPreferences("nado", 0);
	}

	/** Logs in through the login screen (the upload needs a session). */
	private void login() {
		// The account is registered first so the UI login succeeds; the method returns once the
		// login screen finishes, or fails after 5 s.
		server.register(PHONE, "abc123");
		LoginActivity a = build(LoginActivity.class, null);
		((EditText) a.findViewById(R.id.edt_login_account)).setText(PHONE);
		((EditText) a.findViewById(R.id.edt_login_pwd)).setText("abc123");
		a.findViewById(R.id.btn_login).performClick();
		Host.waitUntil(a::isFinishing, 5000);
	}

	private static Bitmap shown(ImageView v) {
		// The head must currently show a BitmapDrawable; any other drawable makes this cast throw.
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	private void confirm(String message) {
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// A null message skips the text check, and OK is pressed either way.
		if (message != null) {
			assertEquals(message, text(pop.getContentView().findViewById(R.id.tev_cfDialog_content)));
		}
		pop.getContentView().findViewById(R.id.tev_cfDialog_ok).performClick();
	}

	private IntentForResult pickHead(Activity a, int choice) {
		a.findViewById(R.id.rl_userSet_head).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof UploadPhotoSelectionDialog && d.isShowing());
		// The clicked row picks gallery or camera; the returned request is taken off the
		// activity's queue of started activities.
		d.findViewById(choice).performClick();
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** Runs the started crop screen, taps done if it stays, hands back its result. */
	private void crop(Activity a) {
		// The next request started for a result must be the crop request.
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Crop.REQUEST_CROP, req.requestCode);
		assertEquals(CropImageActivity.class.getName(), req.intent.getComponent().getClassName());
		Activity crop = build(CropImageActivity.class, req);
		// The crop screen can finish on its own while being set up, for example when its input
		// file is gone; Done is pressed only when it is still open.
		if (!crop.isFinishing()) {
			crop.findViewById(R.id.btn_done).performClick();
		}
		giveBack(a, req, crop);
	}

	/** Waits until the upload's reply reached the screen, which then keeps the server's head path. */
	private static void headUrlBecomes(SetAccountActivity a, String url) throws Exception {
		// headUrl is private, so it is read by reflection and polled for up to 5 s.
		Field f = SetAccountActivity.class.getDeclaredField("headUrl");
		f.setAccessible(true);
		Host.waitUntil(() -> {
			try {
				return url.equals(f.get(a));
			} catch (IllegalAccessException e) {
				// The lambda cannot throw a checked exception, so the access failure becomes a
				// test failure.
				throw new AssertionError(e);
			}
		}, 5000);
	}

	@Test
	public void galleryHeadIsCroppedSquareShownRoundUploadedAndDownloadedNextTime() throws Exception {
		login();
		UserVO me = new UserVO();
		me.setUserid(PHONE);
		me.setUsername("Ann");
		me.setSex("女");
		// An empty head URL on a female profile makes the screen show the lady placeholder, which
		// is checked by bitmap width.
		me.setUheader("");
		new UserOP(app).insertInfo(me);
		// 300x200: green middle square, red bands left and right
		BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 300 * 200; i++) {
			// Pixel i lies at x = i % 300, y = i / 300; columns below 50 and from 250 up are red,
			// so the green part is the 200 x 200 square in the middle.
			img.setRGB(i % 300, i / 300, i % 300 < 50 || i % 300 >= 250 ? 0xFF0000 : 0x00FF00);
		}
		File picture = new File(app.getCacheDir(), "picked.png");
		ImageIO.write(img, "png", picture);

		SetAccountActivity a = build(SetAccountActivity.class, null);
		ImageView head = a.findViewById(R.id.img_userSet_head);
		assertEquals("Ann", text(a, R.id.tev_userSet_name));
		assertEquals(BitmapFactory.decodeResource(a.getResources(), R.mipmap.personinfo_lady).getWidth(), shown(head).getWidth());
		IntentForResult pick = pickHead(a, R.id.select_photo_linear);
		assertEquals(Crop.REQUEST_PICK, pick.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// The picked image comes back as a file Uri, as a gallery result would.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		crop(a);
		BufferedImage cropped = ImageIO.read(new File(app.getCacheDir(), "cropped"));
		assertEquals(200, cropped.getWidth());
		assertEquals(200, cropped.getHeight());
		int edge = cropped.getRGB(3, 100); // green: the centre square only
		// Green channel high and red channel low at x = 3 show that the crop kept only the centre
		// square and dropped the red bands.
		assertTrue((edge >> 8 & 0xFF) > 180 && (edge >> 16 & 0xFF) < 80);
		assertEquals(120, shown(head).getWidth());

		// The upload is asynchronous; the server names the file with the phone number and the
		// suffix _1 for this first head.
		Host.waitUntil(() -> server.headCount() == 1, 5000);
		String path = "upload/head/" + PHONE + "_1.jpg";
		BufferedImage up = ImageIO.read(new ByteArrayInputStream(server.head(path)));
		// The server receives a 240 px square, larger than the 120 px shown on screen.
		assertEquals(240, up.getWidth());
		assertEquals(240, up.getHeight());
		a.findViewById(R.id.rl_userSet_name).performClick();
		PopupWindow namePop = shadowOf(app).getLatestPopupWindow();
		((EditText) namePop.getContentView().findViewById(R.id.edt_textPop_name)).setText("Bea");
		namePop.getContentView().findViewById(R.id.tev_textPop_ok).performClick();
		assertEquals("Bea", text(a, R.id.tev_userSet_name));
		// Leaving before the upload reply has arrived would save a different head value, so the
		// test waits for the server path first.
		headUrlBecomes(a, UrlUtils.URL + path);
		a.findViewById(R.id.set_account_back).performClick();
		assertTrue(a.isFinishing());
		UserVO saved = new UserOP(app).getInfoById(PHONE);
		assertEquals(UrlUtils.URL + path, saved.getUheader());
		assertEquals("Bea", saved.getUsername());

		SetAccountActivity again = build(SetAccountActivity.class, null);
		ImageView head2 = again.findViewById(R.id.img_userSet_head);
		// Reopening the screen loads the uploaded 240 px image from the stored URL, so the test
		// polls until the shown bitmap is that width.
		Host.waitUntil(() -> shown(head2).getWidth() == 240, 5000);
	}

	@Test
	public void cameraResultWithoutItsPictureEndsWithTheCropError() {
		SetAccountActivity a = build(SetAccountActivity.class, null);
		IntentForResult shot = pickHead(a, R.id.take_photo_linear);
		assertEquals("android.media.action.IMAGE_CAPTURE", shot.intent.getAction());
		assertEquals(0x10, shot.requestCode);
		File out = new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Deleting the camera's output file means the crop has no input and ends with an error
		// toast that names the temp file.
		assertTrue(out.delete());
		shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
		crop(a);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("crop_temp.jpg"));
	}

	@Test
	public void logoutFromAccountSettingsClearsLoginStateAndOpensLogin() {
		current(c);
		// These firmware values are set so the test can check that logout resets them to 0.0.1.
		prefs().edit().putString("firmware_version", "1.0.2").putInt("firmware_version_int", 102).commit();
		MainActivity main = build(MainActivity.class, null);
		main.findViewById(R.id.img_main_menu).performClick();
		main.findViewById(R.id.lel_menu_userSet).performClick();
		IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		Activity account = build(SetAccountActivity.class, req);
		account.findViewById(R.id.btn_exit).performClick();
		confirm(null);
		assertTrue(account.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());

		// The logout cleanup happens when main receives the account screen's RESULT_OK: login flag
		// cleared, bind_mode set to -1, firmware reset, login opened and main finished.
		shadowOf(main).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(account).getResultIntent());
		assertFalse(prefs().getBoolean("is_logined", true));
		assertEquals(-1, prefs().getInt("bind_mode", 0));
		assertEquals("0.0.1", prefs().getString("firmware_version", ""));
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void aboutOpensWebsiteAndDialerAndSetUpRowsOpenTheScreens() {
		Activity about = build(AboutUsActivity.class, null);
		about.findViewById(R.id.lel_aboutUs_website).performClick();
		Intent web = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.cupmaker.example", web.getDataString());
		about.findViewById(R.id.lel_aboutUs_phone).performClick();
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		about.findViewById(R.id.aboutus_back).performClick();
		assertTrue(about.isFinishing());

		Activity setUp = build(SetUpActivity.class, null);
		// rows[i] must open screens[i], so both arrays have to keep the same length and order.
		int[] rows = {R.id.lel_menu_userSet, R.id.lel_menu_cupSet, R.id.lel_menu_aboutus, R.id.lel_menu_goodInfo};
		Class<?>[] screens = {SetAccountActivity.class, SetCupActivity.class, AboutUsActivity.class, ProductinfoActivity.class};
		for (int i = 0; i < rows.length; i++) {
			setUp.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(setUp).getNextStartedActivity().getComponent().getClassName());
		}
	}
	private static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private void bind(SimulatedCup... cups) {
		for (SimulatedCup cup : cups) {
			BindDeviceVO vo = new BindDeviceVO();
			vo.setUserId(PHONE);
			vo.setDeviceName(cup.getName());
			vo.setDeviceAddress(cup.getAddress());
			// Type 2 marks an x cup and 1 any other, the same convention current() writes into
			// device_type.
			vo.setType(cup.isX() ? 2 : 1);
			new BindDeviceOP(app).saveOrUpdate(vo);
		}
	}

	/** The account's bound cups are c (current) and x. */
	private void bound() {
		bind(c, x);
		current(c);
	}

	/**
	 * These prefs make the app treat the account as logged in, bound to this cup and with its
	 * profile filled in.
	 */
	private void current(SimulatedCup cup) {
		prefs().edit().putBoolean("is_logined", true).putString("account", PHONE).putInt("bind_mode", 1)
				.putString("bt_name", cup.getName()).putString("bt_address", cup.getAddress())
				.putInt("device_type", cup.isX() ? 2 : 1).putBoolean("info_edit", true).commit();
	}

	private MainActivity mainWith(SimulatedCup cup) {
		current(cup);
		// Main is built only after the application's bleHelper exists, and the method returns once
		// the cup reports a subscription.
		SimulatedCup.enableBluetooth();
		Host.waitUntil(() -> ((CXApplication) app).bleHelper != null, 5000);
		MainActivity main = build(MainActivity.class, null);
		until(cup::isSubscribed);
		return main;
	}

	private static IntentForResult menu(MainActivity main, int row) {
		// The toggle is pressed only when the menu is closed, so repeated calls never press it on
		// an open menu.
		if (!((SliddingMenu) main.findViewById(R.id.sdm_main_menu)).mIsOpen) {
			main.findViewById(R.id.img_main_menu).performClick();
		}
		main.findViewById(row).performClick();
		return shadowOf(main).getNextStartedActivityForResult();
	}

	private static <T extends Activity> T build(Class<T> cls, IntentForResult req) {
		// A null request builds the activity with the default intent.
		return Robolectric.buildActivity(cls, req == null ? null : req.intent).setup().get();
	}

	private static void giveBack(Activity to, IntentForResult req, Activity from) {
		shadowOf(to).receiveResult(req.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Lets the clock run (the app paces its cup writes) until cond holds. */
	private static void until(BooleanSupplier cond) {
		// The deadline is wall-clock time while each round advances Host time by 100 ms, so 10 s
		// of real time allows many simulated steps.
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			assertTrue("condition not reached", System.currentTimeMillis() < end);
			Host.advance(100);
			Host.waitUntil(() -> true, 0);
		}
	}

	private static void toast(String text) {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time and event time are both 0; the event is recycled after dispatch, and Host gets
		// a turn after every event.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		Host.waitUntil(() -> true, 0);
	}

	/** A tap on a device row, or a leftward swipe. */
	private static void tap(View row, int fromX, int toX) {
		// Equal x values make a tap; 300 to 200 is a 100 px swipe to the left, which exposes the
		// row's delete button.
		touch(row, MotionEvent.ACTION_DOWN, fromX, 10);
		touch(row, MotionEvent.ACTION_UP, toX, 10);
	}

	/** Drags a thumb from one value to another (values span the screen width). */
	private static void drag(TempSeekBar bar, int from, int to) {
		float d = bar.getResources().getDisplayMetrics().density;
		int w = bar.getResources().getDisplayMetrics().widthPixels;
		// The bar is drawn once before the touch so its drawing pass has run before positions are
		// hit.
		bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
		int thumb = BitmapFactory.decodeResource(bar.getResources(), R.mipmap.seek_scroll).getHeight();
		// y is the thumb centre: the bar height, minus a 25dp inset, minus half the thumb bitmap
		// height.
		float y = bar.getHeight() - (int) (25 * d) - thumb / 2;
		// Values 0 to 100 map across the screen width after a 20dp left inset; with w = 1080 and d
		// = 3, value 25 gives 270 + 60 = 330 px.
		float x0 = from * w / 100f + (int) (20 * d), x1 = to * w / 100f + (int) (20 * d);
		touch(bar, MotionEvent.ACTION_DOWN, x0, y);
		touch(bar, MotionEvent.ACTION_MOVE, x1, y);
		touch(bar, MotionEvent.ACTION_UP, x1, y);
	}

	private static String hud() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null when no dialog is showing, so tests can check that the progress dialog has
		// closed.
		return d != null && d.isShowing() ? text(d.findViewById(R.id.message)) : null;
	}

	@Test
	public void calibrationAndTemperatureLightFromCupSettingsReachTheCCup() {
		MainActivity main = mainWith(c);
		IntentForResult req = menu(main, R.id.lel_menu_cupSet);
		SetCupActivity set = build(SetCupActivity.class, req);
		// The temperature row is visible when the current cup is the c cup.
		assertEquals(View.VISIBLE, set.findViewById(R.id.lel_cupSet_temp).getVisibility());
		assertEquals(c.getName(), text(set, R.id.tev_cupSet_connectedDevice));
		set.findViewById(R.id.tev_cupSet_adjustWeight).performClick();
		confirm("请在空杯条件下，保持水平平稳放置");
		// The calibration confirm returns action 2 in the result intent; the cup is only written
		// after main receives it.
		assertEquals(2, shadowOf(set).getResultIntent().getIntExtra("action", -1));
		giveBack(main, req, set);
		toast("校准成功");
		assertEquals(1, c.getCalibrated());

		req = menu(main, R.id.lel_menu_cupSet);
		set = build(SetCupActivity.class, req);
		TempSeekBar bar = set.findViewById(R.id.tempSeekBar);
		// The low thumb goes from 20 to 25 and the high from 40 to 50; both are saved to prefs
		// when the screen is left with back.
		drag(bar, 20, 25);
		drag(bar, 40, 50);
		set.findViewById(R.id.set_cup_back).performClick();
		assertTrue(set.isFinishing());
		assertEquals(25, prefs().getInt("temp_low", 0));
		assertEquals(50, prefs().getInt("temp_up", 0));
		giveBack(main, req, set);
		toast("温度灯光设置成功");
		assertEquals(25, c.getTempLow());
		assertEquals(50, c.getTempHigh());
	}

	@Test
	public void anotherBoundCupIsFoundByScanBecomesCurrentAndMainReconnects() {
		bind(c, x);
		MainActivity main = mainWith(c);
		IntentForResult cupReq = menu(main, R.id.lel_menu_cupSet);
		SetCupActivity set = build(SetCupActivity.class, cupReq);
		set.findViewById(R.id.rl_cupSet_device).performClick();
		IntentForResult devReq = shadowOf(set).getNextStartedActivityForResult();
		DeviceInfoActivity dev = build(DeviceInfoActivity.class, devReq);
		ListView list = dev.findViewById(R.id.lv_conndevice);
		TextView now = list.getChildAt(0).findViewById(R.id.tv_devicename);
		// Row 0 is the current cup, drawn in green.
		assertEquals(app.getResources().getColor(R.color.green), now.getCurrentTextColor());
		View other = list.getChildAt(1);
		assertEquals(X_ADDR, text(other.findViewById(R.id.tv_deviceAddress)));

		tap(other, 100, 100);
		confirm("确定连接此设备？");
		assertEquals("搜索设备中..请稍后!", hud());
		// No cup advertises, so after 16 s the search has timed out, and 3 s later the dialog is
		// gone with the current address unchanged.
		Host.advance(16000);
		assertEquals("搜索超时 \n 请确保杯子在附近！", hud());
		Host.advance(3000);
		assertEquals(null, hud());
		assertEquals(C_ADDR, prefs().getString("bt_address", ""));

		tap(other, 100, 100);
		confirm("确定连接此设备？");
		// This time the x cup advertises, so the switch writes its address, type 2 and name into
		// prefs.
		x.advertise();
		Host.waitUntil(() -> "已搜索到设备 \n 正在进行设备切换 !".equals(hud()), 5000);
		assertEquals(X_ADDR, prefs().getString("bt_address", ""));
		assertEquals(2, prefs().getInt("device_type", 0));
		assertEquals(x.getName(), prefs().getString("bt_name", ""));
		Host.advance(3000);
		assertTrue(dev.isFinishing());
		giveBack(set, devReq, dev);
		// Action 1 flows back through the cup settings screen to main, which then connects to x
		// and drops c.
		assertEquals(1, shadowOf(set).getResultIntent().getIntExtra("action", -1));
		giveBack(main, cupReq, set);
		until(x::isSubscribed);
		assertFalse(c.isConnected());
	}

	@Test
	public void withBluetoothOffTheSwitchAsksToEnableItAndScansOnceEnabled() {
		bound();
		SimulatedCup.enableBluetooth();
		// Bluetooth is switched off after being enabled, so confirming a device asks the user to
		// turn it on.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		Host.waitUntil(() -> ((CXApplication) app).bleHelper != null, 5000);
		DeviceInfoActivity dev = build(DeviceInfoActivity.class, null);
		View other = ((ListView) dev.findViewById(R.id.lv_conndevice)).getChildAt(1);
		tap(other, 100, 100);
		confirm("确定连接此设备？");
		IntentForResult enable = shadowOf(dev).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// Scanning starts only after the enable request returns RESULT_OK with the adapter on.
		shadowOf(dev).receiveResult(enable.intent, Activity.RESULT_OK, null);
		until(() -> "搜索设备中..请稍后!".equals(hud()));
		x.advertise();
		until(() -> X_ADDR.equals(prefs().getString("bt_address", "")));
	}

	@Test
	public void theDeviceScreenListensOnceAfterPauseAndResume() {
		bound();
		Robolectric.buildActivity(DeviceInfoActivity.class).setup().pause().resume();
		Intent scanned = new Intent("BleHelperService.gzBleManagerScanning");
		// After pause and resume exactly one receiver is registered for the scanning broadcast.
		assertEquals(1, shadowOf(app).getReceiversForIntent(scanned).size());
	}

	@Test
	public void theConnectedCupCannotBeDeletedAnotherIsDeletedAfterConfirm() {
		bound();
		DeviceInfoActivity dev = build(DeviceInfoActivity.class, null);
		ListView list = dev.findViewById(R.id.lv_conndevice);
		View row = list.getChildAt(0);
		// The swipe reveals the row's delete button; for the current cup the click gives a toast
		// and opens no confirm popup.
		tap(row, 300, 200);
		row.findViewById(R.id.item_delete).performClick();
		assertEquals("当前连接设备无法删除！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app).getLatestPopupWindow());

		row = list.getChildAt(1);
		tap(row, 300, 200);
		row.findViewById(R.id.item_delete).performClick();
		confirm("确认删除该设备？");
		BindDeviceOP op = new BindDeviceOP(app);
		// The deletion is polled for up to 5 s; afterwards only c is left in the table and in the
		// list.
		Host.waitUntil(() -> op.getAllById(PHONE).size() == 1, 5000);
		assertEquals(C_ADDR, op.getAllById(PHONE).get(0).getDeviceAddress());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void productInfoShowsVersionsAndFactoryResetReachesTheCup() {
		// The server offers firmware 103 while the c cup reports 102.
		server.setFirmware(1, "1.0.3", 103, "", "firmware/c_cup.bin");
		MainActivity main = mainWith(c);
		// The test waits until the cup's version and the server's version are both stored, so the
		// product screen can compare them.
		until(() -> prefs().getInt("firmware_version_int", 0) == 102 && prefs().getInt("iE_firmwareVersion2", 0) == 103);
		IntentForResult req = menu(main, R.id.lel_menu_goodInfo);
		ProductinfoActivity info = build(ProductinfoActivity.class, req);
		assertEquals(C_ADDR, text(info, R.id.tev_proInfo_deviceNum));
		assertEquals(app.getString(R.string.app_version), text(info, R.id.tev_proInfo_softVersion));
		assertEquals("1.0.2", text(info, R.id.tev_proInfo_hardVersion));
		// The new-version mark shows because 103 is greater than 102.
		assertEquals(View.VISIBLE, info.findViewById(R.id.img_proInfo_newLogo).getVisibility());
		info.findViewById(R.id.tev_proInfo_hardVersion).performClick();
		IntentForResult up = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(UpFirmwareActivity.class.getName(), up.intent.getComponent().getClassName());
		assertEquals(1041, up.requestCode);

		info.findViewById(R.id.btn_proInfo_reset).performClick();
		confirm("确认恢复出厂设置？");
		// The reset confirm returns flag 0; main sends the reset to the cup only after receiving
		// this result.
		assertEquals(0, shadowOf(info).getResultIntent().getIntExtra("flag", -1));
		giveBack(main, req, info);
		toast("水杯恢复出厂成功!");
		assertEquals(1, c.getResetCount());
	}
}
