/*
 * Downloads an account's data in a fixed chain and saves it locally: user info first, then the
 * drink plan, then drink records. Each reply arrives in onRequestSuccess keyed by its request code
 * (210, 211, 212). The first two handlers start the next download, so one incoming intent runs the
 * whole chain, but an exception in a handler is caught and stops the chain there. The account id
 * read in onCreate is shared by every request. Drink records are saved on a separate thread, which
 * sends a drink.action broadcast afterwards.
 */
package com.solvalix.cupcx.compent.service;

import android.content.Intent;
import android.os.IBinder;

import com.solvalix.cupcx.R;
import com.solvalix.cupcx.bean.DrinkVO;
import com.solvalix.cupcx.bean.PlanVO;
import com.solvalix.cupcx.bean.UserVO;
import com.solvalix.cupcx.db.DrinkOP;
import com.solvalix.cupcx.db.PlanOP;
import com.solvalix.cupcx.db.UserOP;
import com.solvalix.cupcx.util.DataUtil;
import com.solvalix.cupcx.util.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载账号数据并保存到本地的服务
 * 请求的都是下载数据的接口，需要后台处理，所以使用IntentService
 */
public class BackDealService extends BaseIntentService {

	/**
	 * Also supplies the login password and the drink-plan id used when saving.
	 */
	private DataUtil helper;// 数据中用于存储账号密码的工具

	/**
	 * Read once in onCreate; sent as userid in every request and also stored as the phone and
	 * inside the user's plan id.
	 */
	private String userId;
	private DrinkOP drinkOP;
	/**
	 * Broadcast sent after drink records are saved; built once in onCreate.
	 */
	private Intent intent;

	public BackDealService() {
		super("BackDealService");

	}

	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		helper = DataUtil.getInstance(getApplicationContext());
		// The account is read once per service instance, so later steps use this value even if the
		// login changes meanwhile.
		userId = helper.getLoginAccount();
		drinkOP = new DrinkOP(getApplicationContext());

		intent = new Intent("drink.action");

	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// Only starts the chain; the intent's extras are not read, and later steps run from the
		// request callbacks.
		downLoadUserInfo();

	}

	/**
	 * 下载用户信息
	 */
	private void downLoadUserInfo() {
		Map<String, String> map = new HashMap<String, String>();

		map.put("userid", userId);

		// Code 210 routes the reply to the user-info branch of onRequestSuccess.
		doRequest(UrlUtils.getDownloadUserInfoUrl(), map, 210);

	}

	/**
	 * 下载喝水方案
	 */
	private void downLoadDrinkPlan() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userId);
		// The plan download sends an empty list.
		map.put("list", "");
		doRequest(UrlUtils.getDownloadPlanUrl(), map, 211);

	}

	/**
	 * Joins the ids of all locally stored drink records with semicolons and requests drink data
	 * with code 212.
	 */
	private void downLoadDrinkData() {
		DrinkOP facade = new DrinkOP(this);
		ArrayList<DrinkVO> list = facade.getAllByCondition(
				new String[] { "drinkid" }, null, null, null, null);
		String ids = "";
		for (DrinkVO vo : list) {
			ids = ids + ";" + vo.getDrinkid();
		}
		// The loop adds a leading separator. Example: ids a and b build ';a;b', trimmed here to
		// 'a;b'. With no stored records the list stays empty.
		if (ids.startsWith(";")) {
			ids = ids.substring(1);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userId);
		map.put("list", ids);
		doRequest(UrlUtils.getDownloadDrinkUrl(), map, 212);
	}

	@Override
	public void onRequestSuccess(int what, JSONObject result) {
		JSONObject userObject;
		JSONArray userArray;
		switch (what) {
		case 210:

			try {
				userObject = result.optJSONObject("data");

				// Saves only when the data object has more than five keys; otherwise saving is
				// skipped but the plan download still runs. A missing data object throws here, is
				// caught, and ends the chain.
				if (userObject.length() > 5) {
					saveUserInfo(userObject);
				}
				downLoadDrinkPlan();

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 211:
			try {

				userArray = result.optJSONArray("data");
				// Only the first plan in the array is saved; an empty array skips saving but still
				// moves on to drink data.
				if (userArray.length() >= 1) {

					userObject = userArray.optJSONObject(0);
					savePlanInfo(userObject);
				}

				downLoadDrinkData();

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 212:
			try {

				// Kept in a field so the worker thread can read it.
				drinkArray = result.optJSONArray("data");
				// The Thread field is used only as a Runnable; a new Thread runs it each time, so
				// a repeated 212 reply never starts the same Thread twice.
				Thread down = new Thread(thread);
				down.start();

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}

	/**
	 * Last drink list received with code 212; read by the worker thread.
	 */
	private JSONArray drinkArray;

	private Thread thread = new Thread(new Runnable() {

		@Override
		public void run() {

			// One object is refilled and saved for each accepted row.
			DrinkVO drinkVO = new DrinkVO();
			for (int i = 0; i < drinkArray.length(); i++) {
				JSONObject jsonObject = drinkArray.optJSONObject(i);
				String tt = jsonObject.optString("drinktime");
				// A row is kept only when its drink time has at least four characters and the
				// first four contain no '-'. Example: '2016-05-01' gives '2016' and is saved;
				// '16-05-01' gives '16-0' and is skipped.
				if (tt.length() >= 4 && isYearRight(tt.substring(0, 4))) {
					drinkVO.setDrinkid(jsonObject.optString("drinkid"));
					drinkVO.setUserid(jsonObject.optString("userid"));
					drinkVO.setDrinktime(jsonObject.optString("drinktime"));
					drinkVO.setDrinkwater(jsonObject.optInt("drinkwater"));
					drinkVO.setTds(jsonObject.optInt("tds"));
					drinkVO.setCup(jsonObject.optInt("cup"));
					drinkVO.setTdscategory(jsonObject.optString("tdscategory"));
					drinkVO.setTdsplace(jsonObject.optString("tdsplace"));
					// Downloaded records are stored with state 1.
					drinkVO.setState(1);
					drinkOP.saveOrUpdate(drinkVO);
				}
			}
			// The broadcast goes out whenever the reply had rows, even if the year check skipped
			// all of them.
			if (drinkArray.length() > 0) {
				sendBroadcast(intent);
			}

		}
	});

	@Override
	public void doRelogin(int what) {

	}

	/**
	 * 保存用户详细信息
	 * 
	 * @param userObject
	 */
	private void saveUserInfo(JSONObject userObject) {
		UserVO userVO = new UserVO();
		// The row id is the stored drink-plan id, the same value savePlanInfo uses as its plan id.
		// The user's planid is '12' plus the account, e.g. account abc gives '12abc'.
		userVO.setId(helper.getDrinkPlanID());
		userVO.setUserid(userId);
		userVO.setUsername(userObject.optString("username"));
		// The server's header path is prefixed with the base URL.
		userVO.setUheader(UrlUtils.URL + userObject.optString("uheader"));
		userVO.setUserpwd(helper.getLoginPwd());
		userVO.setPhone(userId);
		userVO.setPlanid("12" + userId);
		String sex = userObject.optString("sex");
		// Any value other than the two localized sex strings, including empty, becomes the male
		// string.
		if (sex.length() < 1
				|| (!sex.equals(getString(R.string.sex_man)) && !sex
						.equals(getString(R.string.sex_woman)))) {
			sex = getString(R.string.sex_man);
		} // 默认性别
		userVO.setSex(sex);
		String bb = userObject.optString("birthday");
		if (bb.length() < 1) {
			bb = "1991-01-01";
		}
		userVO.setBirthday(bb);
		String ww = userObject.optString("weight");
		// Weight must be all digits and not exactly '0', else '60'. Example: '65.5' becomes '60',
		// while '00' is kept as is.
		if (!isDigit(ww) || ww.equals("0")) {
			ww = "60";
		}
		userVO.setWeight(ww);
		String hh = userObject.optString("height");
		// Same rule as weight, with '170' as the fallback.
		if (!isDigit(hh) || hh.equals("0")) {
			hh = "170";
		}
		userVO.setHeight(hh);
		// Mark falls back to '500' unless it is all digits.
		if (isDigit(userObject.optString("mark"))) {
			userVO.setMark(userObject.optString("mark"));
		} else {
			userVO.setMark("500");
		}

		UserOP userOP = new UserOP(getApplicationContext());
		userOP.saveOrUpdate(userVO);

	}

	/**
	 * 保存喝水方案信息
	 * 
	 * @param userObject
	 */
	private void savePlanInfo(JSONObject userObject) {
		PlanVO pInfo = new PlanVO();

		pInfo.setPlanid(helper.getDrinkPlanID());
		pInfo.setEvery(userObject.optString("every"));
		// The title is fixed; every and times are stored as sent, unchecked.
		pInfo.setTitle("CX饮水方案");
		pInfo.setTimes(userObject.optString("times"));
		// Total falls back to '500' unless it is all digits, so an empty value gives '500'.
		if (isDigit(userObject.optString("total"))) {
			pInfo.setTotal(userObject.optString("total"));
		} else {
			pInfo.setTotal("500");
		}

		PlanOP planOP = new PlanOP(getApplicationContext());
		planOP.saveOrUpdate(pInfo);
	}

	/* 判断输入的字符串是否为数字 */
	private boolean isDigit(String mark) {
		// Requires one or more ASCII digits, so an empty string returns false.
		return mark.matches("[0-9]+");
	}

	/**
	 * 判断字符串是否有-
	 */
	private boolean isYearRight(String str) {
		return !str.contains("-");
	}
}
