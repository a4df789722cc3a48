/*
 * Collects the user's nickname, sex, birthday, weight and height, prefilled from the local user
 * record, then saves them locally, starts an upload and stores a recommended drink amount. Pop-up
 * pickers and the two rulers write into the fields through callbacks, and doNext reads them all,
 * so setInfo must run during init to give every field a value first. The intent extra flag picks
 * the exit: 0 continues to DrinkplanActivity, any other value returns RESULT_OK to the caller.
 */
package com.solvalix.cupcx.compent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalix.cupcx.R;
import com.solvalix.cupcx.bean.UserVO;
import com.solvalix.cupcx.compent.BaseActivity;
import com.solvalix.cupcx.compent.service.UploadService;
import com.solvalix.cupcx.db.UserOP;
import com.solvalix.cupcx.util.DataUtil;
import com.solvalix.cupcx.util.OrderHelperUtil;
import com.solvalix.cupcx.util.ToastUtil;
import com.solvalix.cupcx.widget.OnWheelSureListener;
import com.solvalix.cupcx.widget.PopWindow_TextStyle;
import com.solvalix.cupcx.widget.PopWindow_wheelStyle;
import com.solvalix.cupcx.widget.RuleView;

import java.util.HashMap;

public class PersonalInfoActivity extends BaseActivity implements
		OnWheelSureListener, PopWindow_TextStyle.onTextSureListener {
	private FrameLayout root;
	private ImageView img_men, img_lady;
	private TextView tev_name, tev_birth, tevPop;
	private PopWindow_TextStyle textPop;
	private DataUtil dataUtil;
	private UserOP uerOP;
	private PopWindow_wheelStyle birthPop;
	private RuleView rv_weight, rv_height;
	private String sexStr = "男";
	private String nameStr = "";
	private String birthStr = "";
	private int weightStr = 60;
	private int heightStr = 170;
	private String headUrl = "";
	private String target = "800";
	private String userId;
	private String planId;
	private int flag = 0;

	/**
	 * Static, so one Handler serves every instance; both rulers post their delayed hide tasks to
	 * it.
	 */
	private static Handler handler = new Handler();

	private OrderHelperUtil drinkUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalinfo);
		init();

	}

	private void init() {
		findViewById(R.id.tev_personInfo_back).setOnClickListener(this);
		findViewById(R.id.btn_personInfo_next).setOnClickListener(this);
		root = (FrameLayout) findViewById(R.id.root);
		img_men = (ImageView) findViewById(R.id.img_personInfo_men);
		img_men.setOnClickListener(this);
		img_lady = (ImageView) findViewById(R.id.img_personInfo_lady);
		img_lady.setOnClickListener(this);
		tev_name = (TextView) findViewById(R.id.tev_personInfo_name);
		tev_name.setOnClickListener(this);
		tev_birth = (TextView) findViewById(R.id.tev_personInfo_birth);
		tev_birth.setOnClickListener(this);
		tevPop = (TextView) findViewById(R.id.tev_personInfo_popShow);
		textPop = new PopWindow_TextStyle(this, this);
		rv_weight = (RuleView) findViewById(R.id.rv_personInfo_weight);
		rv_weight.setListener(new RuleView.OnScrollListener() {

			@Override
			public void onScaleScroll(int scale, int from) {
				weightStr = scale;
				// Only a scroll reported with from equal to 1 shows the value pop-up; other
				// sources just update weightStr.
				if (from == 1) {
					tevPop.setText(String.valueOf(weightStr));
					tevPop.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onOutScaleScroll() {
				// The pop-up is hidden 500 ms after scrolling ends, so the last value stays
				// visible briefly.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (rv_weight != null) {
							tevPop.setVisibility(View.GONE);
						}
					}
				}, 500);
			}
		});
		rv_height = (RuleView) findViewById(R.id.rv_personInfo_height);
		rv_height.setListener(new RuleView.OnScrollListener() {

			@Override
			public void onScaleScroll(int scale, int from) {
				heightStr = scale;
				if (from == 1) {
					tevPop.setText(String.valueOf(heightStr));
					tevPop.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onOutScaleScroll() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (rv_height != null) {
							tevPop.setVisibility(View.GONE);
						}
					}
				}, 500);
			}
		});
		dataUtil = DataUtil.getInstance(getApplicationContext());
		drinkUtil = new OrderHelperUtil();
		userId = dataUtil.getLoginAccount();
		planId = dataUtil.getDrinkPlanID();
		uerOP = new UserOP(getApplicationContext());
		birthPop = new PopWindow_wheelStyle(this, this);
		// Missing extra defaults to 0, the path that goes on to the drink plan screen.
		flag = getIntent().getIntExtra("flag", 0);
		setInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tev_personInfo_back:
			finish();
			break;
		case R.id.tev_personInfo_name:
			textPop.setTitle(getString(R.string.drinkPlan_nickName_hint));
			textPop.show(root, 0);
			break;
		case R.id.img_personInfo_men:
			selectSex(1);
			break;
		case R.id.img_personInfo_lady:
			selectSex(0);
			break;
		case R.id.tev_personInfo_birth:
			birthPop.show(root);
			break;
		case R.id.btn_personInfo_next:
			checkParam();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择性别
	 * 
	 * @param index 1 男, 其他 女
	 */
	private void selectSex(int index) {
		if (index == 1) {
			sexStr = "男";
			img_men.setImageResource(R.mipmap.personinfo_man_select);
			img_lady.setImageResource(R.mipmap.personinfo_lady);
		} else {
			sexStr = "女";
			img_men.setImageResource(R.mipmap.personinfo_men);
			img_lady.setImageResource(R.mipmap.personinfo_lady_select);
		}
	}

	@Override
	public void onWheelSure(String birthDay) {
		birthStr = birthDay;
		tev_birth.setText(birthDay);
	}

	/**
	 * 检查输入信息
	 */
	private void checkParam() {
		nameStr = tev_name.getText().toString().trim();
		// The name is trimmed first, so a blank or whitespace-only name is rejected with a toast
		// and nothing is saved.
		if (TextUtils.isEmpty(nameStr)) {
			ToastUtil.showToast(getApplicationContext(), "请输入昵称");
		} else {
			doNext();
		}
	}

	@SuppressWarnings("unchecked")
	private void doNext() {
		UserVO info = new UserVO();
		// The record is keyed by planId, with the login account used as both userid and phone and
		// the stored login password copied in.
		info.setId(planId);
		info.setUserid(userId);
		info.setUsername(nameStr);
		info.setUheader(headUrl);
		info.setUserpwd(dataUtil.getLoginPwd());// 密码
		info.setSex(sexStr);
		info.setBirthday(birthStr);
		info.setWeight(String.valueOf(weightStr));
		info.setHeight(String.valueOf(heightStr));
		info.setMark(target);
		info.setPhone(userId);
		info.setPlanid(planId);
		uerOP.saveOrUpdate(info);
		// 新增用户记录 存储
		uploadUserInfo();
		// The recommendation is computed from birthday, sex and weight only, and stored as a
		// string under drink_recom.
		int targetNum = drinkUtil.calcBasePlan(birthStr, sexStr,
				String.valueOf(weightStr), this);
		HashMap map = new HashMap();
		map.put("drink_recom", String.valueOf(targetNum));
		dataUtil.setPreference(map);

		if (flag == 0) {
			Intent intent_next = new Intent(this, DrinkplanActivity.class);
			startActivity(intent_next);
		} else {
			setResult(RESULT_OK);
		}
		finish();
		// The transition is set right after finish so this screen leaves with the bottom-in,
		// top-out animation.
		overridePendingTransition(R.anim.activity_bottom_in,
				R.anim.activity_top_out);
	}

	/**
	 * 上传用户信息
	 */
	private void uploadUserInfo() {
		Intent intent = new Intent(this, UploadService.class);
		intent.putExtra("flag", 0);
		startService(intent);

	}

	/**
	 * 读取本地的用户信息
	 */
	private void setInfo() {

		UserVO vo = uerOP.getInfoById(userId);
		if (vo != null) {
			// An empty name becomes "cupuser", and a birthday shorter than 10 characters becomes
			// "1991-01-01", so the substrings below can parse a yyyy-MM-dd value; "1991-01-01"
			// gives year 1991, month 1, day 1.
			nameStr = vo.getUsername().length() > 0 ? vo.getUsername()
					: "cupuser";
			tev_name.setText(nameStr);
			birthStr = vo.getBirthday().length() >= 10 ? vo.getBirthday()
					: "1991-01-01";
			tev_birth.setText(birthStr);
			birthPop.setCurrentItem(Integer.parseInt(birthStr.substring(0, 4)),
					Integer.parseInt(birthStr.substring(5, 7)),
					Integer.parseInt(birthStr.substring(8)));
			if (vo.getSex().equals("男")) {
				selectSex(1);
			} else {
				selectSex(0);
			}

			// Empty stored weight or height falls back to 60 or 170; the rulers are then set to
			// the parsed values.
			weightStr = Integer
					.parseInt(vo.getWeight().length() > 0 ? vo.getWeight()
							: "60");
			heightStr = Integer
					.parseInt(vo.getHeight().length() > 0 ? vo.getHeight()
							: "170");
			rv_weight.initRuleInfo(weightStr);
			rv_height.initRuleInfo(heightStr);
			headUrl = vo.getUheader();
			target = vo.getMark();
			return;
		}
		// With no stored record, the defaults are nickname "cx", weight 70, height 175 and target
		// "500", which differ from the field initializers.
		nameStr = "cx";
		tev_name.setText(nameStr);
		sexStr = "男";
		birthStr = "1991-01-01";
		tev_birth.setText(birthStr);
		birthPop.setCurrentItem(Integer.parseInt(birthStr.substring(0, 4)),
				Integer.parseInt(birthStr.substring(5, 7)),
				Integer.parseInt(birthStr.substring(8)));
		weightStr = 70;
		heightStr = 175;
		rv_weight.initRuleInfo(weightStr);
		rv_height.initRuleInfo(heightStr);
		headUrl = "";
		target = "500";
	}

	@Override
	public void onCommit(String str) {
		nameStr = str;
		tev_name.setText(nameStr);
	}

}
