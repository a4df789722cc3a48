/*
 * Lets the user set a daily drinking target and a list of reminder times, then saves the plan
 * locally and starts an upload. Setup loads the plan stored under the saved plan id, or falls back
 * to the recommended amount and the eight-time preset, and shows the per-drink share. It builds a
 * RangeSeekBar of thumbs between hour 6 and 24, plus a wheel choosing 5 to 15 reminders. Wheel
 * changes, reset, the target popup and a returned personal-info result all set isEdited. Saving
 * reads the thumbs back as text, stores a PlanVO and preferences, then either returns a result or
 * opens MainActivity, depending on flag.
 */
package com.solvalix.cupcx.compent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.solvalix.cupcx.R;
import com.solvalix.cupcx.bean.PlanVO;
import com.solvalix.cupcx.compent.BaseActivity;
import com.solvalix.cupcx.compent.service.UploadService;
import com.solvalix.cupcx.db.PlanOP;
import com.solvalix.cupcx.util.DataUtil;
import com.solvalix.cupcx.util.StringUtil;
import com.solvalix.cupcx.widget.MyNumWheelHorizontalView;
import com.solvalix.cupcx.widget.PopWindow_TextStyle;
import com.solvalix.cupcx.widget.RangeSeekBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class DrinkplanActivity extends BaseActivity implements PopWindow_TextStyle.onTextSureListener {
	/**
	 * Request code for PersonalInfoActivity; only a RESULT_OK carrying this code refreshes the
	 * recommended water in onActivityResult.
	 */
	public static final int REQUESTCODE_INFO = 311;

	private FrameLayout root;
	private TextView tev_recomWater, tev_perWater, tev_target, tevPop;
	private PopWindow_TextStyle textPop;
	MyNumWheelHorizontalView wheel_times;
	private ViewGroup layout;
	private RangeSeekBar<Double> seekBar;
	private DataUtil dataUtil;
	private PlanOP planOP;
	private String recomWater, targetWater, times, every, planId;
	/**
	 * Read from the launching intent. With 0 the back button is hidden and saving opens
	 * MainActivity; with 1 saving returns RESULT_OK to the caller, but only when something was
	 * edited.
	 */
	private int flag = 0;
	/**
	 * Set by any user change. It decides whether the "plan_send" preference is written and whether
	 * RESULT_OK is returned.
	 */
	private boolean isEdited = false;
	private static Handler handler = new Handler();

	/**
	 * Preset reminder times, where entry i holds i+5 times: entry 0 has 5 and entry 10 has 15.
	 * This matches the wheel, whose item index is the count minus 5.
	 */
	private String[] plans = { "9:30,11:30,14:00,16:00,18:00",
			"9:00,10:30,12:00,14:00,16:00,18:00",
			"9:00,10:30,12:00,13:30,15:00,16:30,18:00",
			"9:30,10:30,11:30,14:00,15:00,16:00,17:00,18:00",
			"9:30,10:30,11:30,14:00,15:00,16:00,17:00,18:00,19:00",
			"9:30,10:30,11:30,14:00,15:00,16:00,17:00,18:00,19:00,20:00",
			"8:30,9:30,10:30,11:30,14:00,15:00,16:00,17:00,18:00,19:00,20:00",
			"8:30,9:30,10:30,11:30,13:30,14:30,15:30,16:30,17:30,18:30,19:30,20:30",
			"8:30,9:30,10:30,11:30,13:30,14:30,15:30,16:30,17:30,18:30,19:30,20:30,21:30",
			"8:30,9:30,10:30,11:30,13:30,14:30,15:30,16:30,17:30,18:30,19:30,20:30,21:30,22:30",
			"8:30,9:30,10:30,11:30,13:30,14:30,15:30,16:30,17:30,18:30,19:30,20:30,21:30,22:30,23:30" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drinkplan);
		init();
	}

	private void init() {
		ImageView back = (ImageView) findViewById(R.id.img_plan_back);
		back.setOnClickListener(this);
		root = (FrameLayout) findViewById(R.id.root);
		findViewById(R.id.img_plan_userInfo).setOnClickListener(this);
		findViewById(R.id.btn_plan_save).setOnClickListener(this);
		findViewById(R.id.tev_plan_reset).setOnClickListener(this);
		tev_recomWater = (TextView) findViewById(R.id.tev_plan_recomWater);
		tev_perWater = (TextView) findViewById(R.id.tev_plan_perWater);
		tev_target = (TextView) findViewById(R.id.tev_plan_target);
		tev_target.setOnClickListener(this);
		tevPop = (TextView) findViewById(R.id.tev_drinkPlan_popShow);
		wheel_times = (MyNumWheelHorizontalView) findViewById(R.id.num_wheel);
		layout = (ViewGroup) findViewById(R.id.layout_seekbar);
		dataUtil = DataUtil.getInstance(getApplicationContext());
		planOP = new PlanOP(getApplicationContext());
		planId = dataUtil.getDrinkPlanID();
		textPop = new PopWindow_TextStyle(this, this);
		flag = getIntent().getIntExtra("flag", 0);
		if (flag == 0)
			back.setVisibility(View.GONE);
		initPlanInfo();
	}

	private void initPlanInfo() {
		recomWater = dataUtil.getRecomWater();
		tev_recomWater.setText(recomWater);

		PlanOP op = new PlanOP(this);
		PlanVO vo = op.getInfoById(planId);
		if (vo != null) {
			targetWater = vo.getTotal();
			times = vo.getTimes();
		} else {
			targetWater = recomWater;
			// With no stored plan, uses preset index 3, which has eight times.
			times = plans[3];
		}

		// The per-drink amount uses integer division, so 2000 over 8 times gives 250. targetWater
		// must be an integer string, or parseInt throws NumberFormatException.
		int len = times.split(",").length;
		int parseInt = Integer.parseInt(targetWater);
		if (len <= 0)
			len = 1;
		every = String.valueOf(parseInt / len);
		tev_perWater.setText(every);
		tev_target.setText(targetWater);
		initWheelView();
	}

	private void initWheelView() {
		// The seek bar spans 6.0 to 24.0 hours, and each thumb value is an hour given as a
		// fraction.
		seekBar = new RangeSeekBar<Double>(Double.valueOf(6), Double.valueOf(24), this);
		seekBar.removeAll();
		String[] parts = times.split(",");
		for (String s : parts) {
			String[] timeSplit = s.split(":");
			// Converts "H:MM" to fractional hours: "14:30" becomes 14 + 30/60 = 14.5.
			seekBar.addSeekBarItem(Double.parseDouble(timeSplit[0]) + Double.parseDouble(timeSplit[1]) / 60);
		}
		
		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Double>() {

			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, RangeSeekBar<Double>.Thumb value) {
				isEdited = true;
				// Shows the dragged thumb's time text in the popup label while it moves.
				tevPop.setText(String.valueOf(value.text));
				tevPop.setVisibility(View.VISIBLE);
			}

			@Override
			public void onOutChange() {
				// Hides the label 500 ms after the drag ends; the null check guards the delayed
				// run.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if(tevPop != null)
							tevPop.setVisibility(View.GONE);
					}
				}, 500);
			}
		});
		layout.removeAllViews();
		layout.addView(seekBar);

		// The wheel shows the values 5 to 15, so item index = reminder count - 5.
		timesAdapter = new NumericWheelAdapter(this, 5, 15, "%d");
		timesAdapter.setItemResource(R.layout.wheel_text_centered);
		timesAdapter.setItemTextResource(R.id.text);
		wheel_times.setViewAdapter(timesAdapter);
		// Selects the wheel item for the loaded plan: 8 times gives item 3.
		wheel_times.setCurrentItem(times.split(",").length - 5);
		
		wheel_times.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// newValue is a wheel index, so it picks preset plans[newValue] with newValue+5
				// times, replacing any thumbs the user dragged.
				if(oldValue != newValue){
					isEdited = true;
					resetAlarm(newValue);
				}
			}
		});
	}

	NumericWheelAdapter timesAdapter;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_plan_back:
			finish();
			break;
		case R.id.img_plan_userInfo:
			Intent intent = new Intent(this, PersonalInfoActivity.class);
			intent.putExtra("flag", 1);
			startActivityForResult(intent, REQUESTCODE_INFO);
			break;
		case R.id.tev_plan_target:
			textPop.setTitle(getString(R.string.drinkPlan_water_hint));
			textPop.show(root, 9);
			break;
		case R.id.tev_plan_reset:
			// Reset restores the recommended target. It also reloads the preset for the current
			// wheel count, which discards dragged thumb positions.
			isEdited = true;
			targetWater = recomWater;
			tev_target.setText(targetWater);
			resetAlarm(wheel_times.getCurrentItem());
			break;
		case R.id.btn_plan_save:
			checkParam();
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the seek bar with the preset plan at the given wheel index.
	 * @param index
	 */
	private void resetAlarm(int index) {
		// Thumbs are cleared before the preset is added, so the bar never mixes old and new times.
		// The bar is then re-added to the emptied layout.
		seekBar.removeAll();
		String[] parts = plans[index].split(",");
		for (String s : parts) {
			String[] timeSplit = s.split(":");
			seekBar.addSeekBarItem(Double.parseDouble(timeSplit[0]) + Double.parseDouble(timeSplit[1]) / 60);
		}
		layout.removeAllViews();
		layout.addView(seekBar);
	}

	private void checkParam() {
		// An empty target field falls back to the stored targetWater. Any other text that differs
		// from it counts as an edit.
		String tWater = tev_target.getText().toString().trim();
		if (StringUtil.isEmpty(tWater)) {
			tWater = targetWater;
		} else {
			if (!tWater.equals(targetWater))
				isEdited = true;
		}
		saveInfo(tWater);
	}

	/**
	 * Builds the comma-separated time list from the current thumbs. A differing result marks the
	 * plan edited. The local times shadows the field, and this.times holds the loaded list.
	 */
	private String getSeekTime() {
		String times = "";
		ArrayList<RangeSeekBar<Double>.Thumb> thumbs = seekBar.getThumbs();
		// Sorts the thumbs by screen x, so the saved list runs from earliest to latest, whatever
		// order they were dragged into.
		Collections.sort(thumbs, new Comparator<RangeSeekBar<Double>.Thumb>() {

			@Override
			public int compare(RangeSeekBar<Double>.Thumb lhs, RangeSeekBar<Double>.Thumb rhs) {
				return (lhs.x > rhs.x) ? 1 : ((lhs.x < rhs.x) ? -1 : 0);
			}
		});
		for (RangeSeekBar<Double>.Thumb t : thumbs) {
			times += "," + t.text;
		}
		// Every entry is prefixed with a comma, so only the leading one is stripped; with no
		// thumbs the result stays "".
		if (times.startsWith(",")) {
			times = times.substring(1);
		}
		if(!times.equals(this.times))
			isEdited = true;
		// A thumb at the end of the range reads "24:00", and it is saved as "23:55".
		if(times.contains("24:00")){
			times = times.replace("24:00", "23:55");
		}
		return times;
	}

	private void saveInfo(String tWater) {
		String tt = getSeekTime();

		// The per-drink amount is recomputed from the thumb count actually saved: 2000 over 9
		// times gives 222.
		every = String.valueOf(Integer.parseInt(tWater) / tt.split(",").length);
		PlanVO pInfo = new PlanVO();
		pInfo.setPlanid(planId);
		pInfo.setEvery(every);
		pInfo.setTitle("CX饮水方案");
		pInfo.setTotal(tWater);
		pInfo.setTimes(tt);

		// The plan is stored locally before the upload service is started.
		planOP.saveOrUpdate(pInfo);
		uploadPlanInfo();

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("drink_target", tWater);
		// Marks the info as edited on every save. InitActivity uses isInfoEdited to skip the
		// personal-info screen.
		map.put("info_edit", true);
		if (isEdited)
			map.put("plan_send", true);
		dataUtil.setPreference(map);

		// With flag 1 and no edits, the activity finishes without setting RESULT_OK.
		if (flag == 1 && isEdited) {
			setResult(RESULT_OK);
		} else if (flag == 0) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		finish();
		overridePendingTransition(R.anim.activity_top_in, R.anim.activity_bottom_out);
	}

	private void uploadPlanInfo() {
		Intent is = new Intent(this, UploadService.class);
		is.putExtra("flag", 1);
		startService(is);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After personal info changes, the recommended water is re-read, and the target is reset
		// to it.
		if (resultCode == RESULT_OK && requestCode == REQUESTCODE_INFO) {
			isEdited = true;
			recomWater = dataUtil.getRecomWater();
			tev_recomWater.setText(recomWater);
			targetWater = recomWater;
			tev_target.setText(targetWater);
		}
	}

	@Override
	public void onCommit(String target) {
		isEdited = true;
		targetWater = target;
		tev_target.setText(targetWater);
	}
}
