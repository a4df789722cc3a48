/*
 * Uploads the logged-in user's profile, the current drink plan or the unsynced drink records,
 * chosen by the intent's "flag" extra, each as a "userid" plus a JSON "list" map sent through
 * doRequest. onCreate caches the login account and a DrinkOP that the later steps share. A drink
 * upload keeps its fetched rows in items, so that when request code 222 succeeds the same rows get
 * state 1 and are written back. doRelogin stores the failed request code in index and logs in
 * again with code 299; when that succeeds, onRequestSuccess reruns the upload matching index.
 */
package com.solvalix.cupcx.compent.service;

import android.content.Intent;

import com.solvalix.cupcx.bean.DrinkVO;
import com.solvalix.cupcx.bean.PlanVO;
import com.solvalix.cupcx.bean.UserVO;
import com.solvalix.cupcx.db.DrinkOP;
import com.solvalix.cupcx.db.PlanOP;
import com.solvalix.cupcx.db.UserOP;
import com.solvalix.cupcx.util.DataUtil;
import com.solvalix.cupcx.util.UrlUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @Description 后台上传用户信息、饮水计划和饮水数据的服务
 * 
 */
public class UploadService extends BaseIntentService {

	private int flag = 0;
	private DataUtil helper;
	private String userId;
	private DrinkOP drinkOP;
	/**
	 * Request code saved by doRelogin; 0 matches no retry case, so a login success before any
	 * relogin reruns nothing.
	 */
	private int index = 0;
	private ArrayList<DrinkVO> items;
	
	@Override
	public void onCreate() {
		super.onCreate();
		helper = DataUtil.getInstance(getApplicationContext());
		userId = helper.getLoginAccount();
		drinkOP = new DrinkOP(this);
	}

	public UploadService() {
		super("UploadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		flag = intent.getIntExtra("flag", 0);
		// 0 or a missing extra sends the profile, 1 the plan, and any other value, such as 2, the
		// drink records.
		if (flag == 0) {
			uploadUserInfo();
		} else if (flag == 1) {
			uploadDrinkPlan();
		} else {
			uploadDrinkData();
		}
	}

	private void uploadUserInfo() {
		try {
			UserOP op = new UserOP(this);
			UserVO item = op.getInfoById(userId);
			String data = new Gson().toJson(item);
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", userId);
			map.put("list", data);
			doRequest(UrlUtils.getUploadUserInfoUrl(), map, 220);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void uploadDrinkPlan() {
		try {
			PlanOP op = new PlanOP(this);
			PlanVO vo = op.getInfoById(helper.getDrinkPlanID());
			JSONArray array = new JSONArray();
			// The Gson output is reparsed into a JSONObject so the plan goes out as a one-element
			// array, matching the list shape of drink uploads.
			array.put(new JSONObject(new Gson().toJson(vo)));
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", userId);
			map.put("list", array.toString());
			doRequest(UrlUtils.getUploadPlanUrl(), map, 221);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void uploadDrinkData() {
		try {
			JSONArray array = new JSONArray();
			items = drinkOP.getByState(0);
			for (DrinkVO item : items) {
				JSONObject jo = new JSONObject(new Gson().toJson(item));
				array.put(jo);
			}
			// With no state-0 rows nothing is sent, so no success callback marks anything.
			if (items.size() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", userId);
				map.put("list", array.toString());
				doRequest(UrlUtils.getUploadDrinkUrl(), map, 222);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestSuccess(int what, JSONObject response) {
		switch (what) {
		case 222:
			// 上传成功后标记为已同步
			for(int i = 0;i<items.size();i++){
				DrinkVO vo = items.get(i);
				vo.setState(1);
				drinkOP.update(vo);
			}
			break;
		case 299:
			// 重新登录成功后重试之前的上传
			if (index == 220) {
				uploadUserInfo();
			} else if (index == 221) {
				uploadDrinkPlan();
			} else if (index == 222) {
				uploadDrinkData();
			}
			break;
		}
	}

	@Override
	public void doRelogin(int index) {
		this.index = index;
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userId);
		params.put("password", helper.getLoginPwd());
		doRequest(UrlUtils.getLoginUrl(), params, 299);
	}

}
