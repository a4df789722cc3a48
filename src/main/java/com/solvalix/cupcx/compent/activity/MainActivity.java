/*
 * Hosts the main cup screen: it picks one of two main fragments from the stored device type,
 * drives that fragment from lifecycle events and from the results of the settings screens, and
 * handles the slide menu, a screenshot taken before opening history, and a double-press back exit.
 * init must run first, since it loads fragmentManager, flag and the display metrics that changeCX
 * and cutScreen use. At most one of cMainFragment and xMainFragment is non-null at a time, so each
 * dispatch tries the C fragment first and falls back to the X one. Fragments report back through
 * onNeddUp, which shows or hides the new-product dot.
 */
package com.solvalix.cupcx.compent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvalix.cupcx.R;
import com.solvalix.cupcx.compent.BaseActivity;
import com.solvalix.cupcx.compent.fragment.CMainFragment;
import com.solvalix.cupcx.compent.fragment.XMainFragment;
import com.solvalix.cupcx.compent.i_interface.OnVersionUpListener;
import com.solvalix.cupcx.util.DataUtil;
import com.solvalix.cupcx.util.ToastUtil;
import com.solvalix.cupcx.widget.SliddingMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class MainActivity extends BaseActivity implements OnVersionUpListener {
	private SliddingMenu sliddingMenu;
	private RelativeLayout root;
	public ImageView img_new;

	/**
	 * Distinct request codes let onActivityResult tell which screen returned; results from history
	 * and about-us reach it but no branch acts on them.
	 */
	private final static int REQUEST_HISTORY = 0x385;
	private final static int REQUEST_ACCOUNTSET = 0x386;
	private final static int REQUEST_CUPSET = 0x387;
	private final static int REQUEST_ABOUTUS = 0x388;
	private final static int REQUEST_PROINFO = 0x389;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 means the first press
	 * is always more than two seconds later.
	 */
	private long startMillions = 0;
	private FragmentManager fragmentManager;
	private CMainFragment cMainFragment;
	private XMainFragment xMainFragment;
	private DataUtil helper;
	/**
	 * Read from the device type in init and again after cup settings action 1; the value 1 selects
	 * CMainFragment, any other value XMainFragment.
	 */
	private int flag;// 用来判断是XCUP还是CCUP 0xc 1ccup
	private WindowManager mWindowManager;
	private Display mDisplay;
	private DisplayMetrics mDisplayMetrics;
	/**
	 * A fixed path, so each screenshot replaces the previous one.
	 */
	private String cutSaveUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 屏幕不休眠
		setContentView(R.layout.activity_main);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so drink data is uploaded
		// and then downloaded each time the screen comes back.
		if (cMainFragment != null) {
			cMainFragment.uploadDrinkData();
			cMainFragment.doDownloadDrink();
		} else if (xMainFragment != null) {
			xMainFragment.uploadDrinkData();
			xMainFragment.doDownloadDrink();
		}
	}

	private void init() {
		root = (RelativeLayout) findViewById(R.id.root);
		findViewById(R.id.img_main_history).setOnClickListener(this);
		sliddingMenu = (SliddingMenu) findViewById(R.id.sdm_main_menu);
		findViewById(R.id.img_main_menu).setOnClickListener(this);
		findViewById(R.id.lel_menu_userSet).setOnClickListener(this);
		findViewById(R.id.lel_menu_aboutus).setOnClickListener(this);
		findViewById(R.id.lel_menu_cupSet).setOnClickListener(this);
		findViewById(R.id.lel_menu_goodInfo).setOnClickListener(this);
		img_new = (ImageView) findViewById(R.id.img_goodInfo_dot);
		helper = DataUtil.getInstance(getApplicationContext());
		fragmentManager = getSupportFragmentManager();
		// flag must be loaded before changeCX below, which reads it to choose the fragment.
		flag = helper.getDeviceType();
		
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mDisplay = mWindowManager.getDefaultDisplay();
		mDisplayMetrics = new DisplayMetrics();
		// getRealMetrics gives the full display size including system decorations, so the
		// screenshot bitmap is sized to the whole screen rather than the content area.
		mDisplay.getRealMetrics(mDisplayMetrics);
		cutSaveUrl = Environment.getExternalStorageDirectory()+"/Download/cut_cx.png";
		
		changeCX();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_main_menu:
			sliddingMenu.toggleMenu();
			break;
		case R.id.img_main_history:
			// The screenshot is written synchronously on this thread before DrinkdataActivity is
			// launched, so the file is complete before that screen starts.
			cutScreen(root);

			Intent intent = new Intent(MainActivity.this,
					DrinkdataActivity.class);
			startActivityForResult(intent, REQUEST_HISTORY);

			break;

		case R.id.lel_menu_userSet:
			// Each menu entry acts only while the menu is open; a tap while it is closed does
			// nothing.
			if (sliddingMenu.mIsOpen) {
				Intent intent1 = new Intent(this,
						SetAccountActivity.class);
				startActivityForResult(intent1, REQUEST_ACCOUNTSET);
			}
			break;
		case R.id.lel_menu_cupSet:
			if (sliddingMenu.mIsOpen) {
				Intent intent2 = new Intent(this, SetCupActivity.class);
				startActivityForResult(intent2, REQUEST_CUPSET);
			}
			break;
		case R.id.lel_menu_aboutus:
			if (sliddingMenu.mIsOpen) {
				Intent intent3 = new Intent(this, AboutUsActivity.class);
				startActivityForResult(intent3, REQUEST_ABOUTUS);
			}
			break;
		case R.id.lel_menu_goodInfo:
			if (sliddingMenu.mIsOpen) {
				Intent intent4 = new Intent(this,
						ProductinfoActivity.class);
				startActivityForResult(intent4, REQUEST_PROINFO);
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled or failed result leaves every state as it was.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_ACCOUNTSET) {// 切换账户
				// 切换账户  清理信息
				HashMap map = new HashMap();
				map.put("is_logined", false);
				map.put("bind_mode", -1);
				map.put("info_edit", false);
				map.put("isRegion", true);
				map.put("plan_send", true);
				map.put("firmware_version", "0.0.1");
				map.put("firmware_version_int", 1);
				map.put("iE_firmwareVersion", "0.0.1");
				map.put("iE_firmwareVersion2", 1);
				map.put("firmware_versionX", "0.0.1");
				map.put("firmware_versionX_int", 1);
				map.put("iE_firmwareVersionX", "0.0.1");
				map.put("iE_firmwareVersionX2", 1);
				helper.setPreference(map);
				Intent intent = new Intent(this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else if (requestCode == REQUEST_CUPSET) {//杯子设置
				// A missing extra falls back to 9, which matches no branch, so the menu is only
				// closed; actions 2 and 3 apply only when the C fragment is active.
				int action = data.getIntExtra("action", 9);
				sliddingMenu.toggleMenu();
				if (action == 0) {
					if (cMainFragment != null) {
						cMainFragment.doReSendPlan();
					} else if (xMainFragment != null) {
						xMainFragment.doReSendPlan();
					}
				} else if (action == 1) {
					// The device type is re-read and the old fragment's BLE is closed before
					// changeCX replaces it with the fragment for the new type.
					flag = helper.getDeviceType();
					if (cMainFragment != null) {
						cMainFragment.doCloseBLE();
					} else if (xMainFragment != null) {
						xMainFragment.doCloseBLE();
					}
					changeCX();
				} else if (action == 2) {
					if (cMainFragment != null) {
						cMainFragment.adjustWeight();
					}
				} else if (action == 3) {
					if (cMainFragment != null) {
						cMainFragment.setTempLight();
					}
				}
			} else if (requestCode == REQUEST_PROINFO) {//产品信息
				// This local flag shadows the device-type field and holds the product screen's
				// action only.
				int flag = data.getIntExtra("flag", -1);
				if (flag == 0) {// 点击重置
					sliddingMenu.toggleMenu();// 关闭
					// 重置
					if (cMainFragment != null) {
						cMainFragment.resetCup();
					} else if (xMainFragment != null) {
						xMainFragment.resetCup();
					}
				} else if (flag == 1) {
					sliddingMenu.toggleMenu();// 关闭
					img_new.setVisibility(View.GONE);// 隐藏新消息
				}

			}

		}

	}

	/**
	 * Replaces whatever fragment is in framLayout_main and nulls the other reference, keeping the
	 * at-most-one-fragment rule; setListener routes the new fragment's version callbacks to
	 * onNeddUp.
	 */
	private void changeCX() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (flag == 1) {
			xMainFragment = null;
			cMainFragment = new CMainFragment();
			cMainFragment.setListener(MainActivity.this);
			transaction.replace(R.id.framLayout_main, cMainFragment);
		} else {
			cMainFragment = null;
			xMainFragment = new XMainFragment();
			xMainFragment.setListener(MainActivity.this);
			transaction.replace(R.id.framLayout_main, xMainFragment);
		}
		transaction.commit();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This local flag shadows the device-type field; it becomes true only when the back key
		// closes the menu.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long now = System.currentTimeMillis();
			// Example: a press at 10000 ms with startMillions at 10000 - 12500 earlier shows the
			// toast and stores 10000; a second press at 11500 is 1500 ms later, within 2000, so
			// BLE is closed and the app exits.
			if (now - startMillions > 2 * 1000) {
				if (sliddingMenu.mIsOpen) {
					sliddingMenu.toggleMenu();
					flag = true;
				} else {
					ToastUtil.showToast(this, "再按一次退出程序");
					startMillions = now;
				}
			} else {
				if (cMainFragment != null) {
					cMainFragment.doCloseBLE();
				} else if (xMainFragment != null) {
					xMainFragment.doCloseBLE();
				}
				finish();
				// After finish, System.exit ends the whole process instead of returning to any
				// other task activity.
				System.exit(0);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		xMainFragment = null;
		cMainFragment = null;
	}

	@Override
	public void onNeddUp(boolean isneddup) {
		if (isneddup) {
			img_new.setVisibility(View.VISIBLE);
		} else {
			img_new.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 截屏
	 * 
	 * @param rootView
	 */
	public void cutScreen(View rootView) {
		// ARGB_8888 uses four bytes per pixel, so a 1080 x 1920 display gives a bitmap of about
		// 8.3 MB.
		Bitmap newb = Bitmap.createBitmap(mDisplayMetrics.widthPixels,
				mDisplayMetrics.heightPixels , Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newb);
		rootView.draw(canvas);
		File file = new File(cutSaveUrl);
		
		savePic(newb, file);
	}

	private void savePic(Bitmap newb, File file) {
		// An existing file is removed first so the stream writes a fresh image.
		if (file.exists()) {
			// 文件已经存在
			file.delete();
		}

		try {
			FileOutputStream fos = new FileOutputStream(file);
			if (fos != null) {
				// PNG is lossless, so the quality value 90 has no effect on the output.
				newb.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
