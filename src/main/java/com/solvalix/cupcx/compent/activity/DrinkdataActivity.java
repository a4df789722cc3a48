/*
 * Shows drinking history on two tabs, day and month, each a fragment placed in the same container.
 * The day fragment is added on the container's first layout pass. Tab clicks recolor the two
 * labels, swap the indicator background and call setTab, which hides every fragment added so far
 * and then shows or adds the chosen one. fragmentList records which fragments have been added, so
 * each is added once and later only shown or hidden.
 */
package com.solvalix.cupcx.compent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvalix.cupcx.R;
import com.solvalix.cupcx.compent.BaseActivity;
import com.solvalix.cupcx.compent.fragment.Drinkdata_DayFragment;
import com.solvalix.cupcx.compent.fragment.Drinkdata_MonthFragment;
import com.solvalix.cupcx.util.UmengShareUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 饮水历史记录显示界面
 */
public class DrinkdataActivity extends BaseActivity {
	private TextView tev_hd_day, tev_hd_month;
	/**
	 * The global layout callback fires on every layout pass; this flag limits the initial day-tab
	 * setup to the first one.
	 */
	private boolean isdayFragmentInit = false;
	private LinearLayout lel_trans;
	private List<Fragment> fragmentList;
	private FragmentManager fragmentManager;
	private Drinkdata_DayFragment dayFragment;
	private Drinkdata_MonthFragment monthFragment;

    private UmengShareUtils umengShareUtils;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drinkdata);

		init();
	}

	private void init() {
		// These views use the activity as their click listener; onClick below dispatches on view
		// id.
		findViewById(R.id.img_historyData_back).setOnClickListener(this);
        findViewById(R.id.img_historyData_history).setOnClickListener(this);
		tev_hd_day = (TextView) findViewById(R.id.tev_hd_day);
		tev_hd_day.setOnClickListener(this);
		tev_hd_month = (TextView) findViewById(R.id.tev_hd_month);
		tev_hd_month.setOnClickListener(this);

		lel_trans = (LinearLayout) findViewById(R.id.lel_trans);
		LinearLayout lel_drinkdata = (LinearLayout) findViewById(R.id.lel_drinkdata);
        // The listener reads fragmentManager, dayFragment and fragmentList, which are assigned
        // below; this works because the callback runs only after init has returned and layout
        // happens.
        lel_drinkdata.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isdayFragmentInit) {
                    isdayFragmentInit = true;
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    tev_hd_day.setTextColor(getResources().getColor(R.color.blue));
                    tev_hd_month.setTextColor(getResources().getColor(R.color.white));
                    lel_trans.setBackgroundResource(R.mipmap.drinkdata_trans);
                    if (dayFragment.isAdded())
                        ft.show(dayFragment);
                    else {
                        ft.add(R.id.lel_drinkdata, dayFragment);
                        // Recording the fragment here lets setTab hide it later.
                        fragmentList.add(dayFragment);
                    }
                    ft.commit();
                }
            }
        });

		fragmentList = new ArrayList<Fragment>();
		fragmentManager = getSupportFragmentManager();

		dayFragment = new Drinkdata_DayFragment();
		monthFragment = new Drinkdata_MonthFragment();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_historyData_back:
			finish();
			break;
        case R.id.img_historyData_history:
            // A new share helper is built on every tap.
            umengShareUtils = new UmengShareUtils(this, "");
            umengShareUtils.share();
            break;
		case R.id.tev_hd_day:
			tev_hd_day.setTextColor(getResources().getColor(R.color.blue));
			tev_hd_month.setTextColor(getResources().getColor(R.color.white));
			lel_trans.setBackgroundResource(R.mipmap.drinkdata_trans);
			setTab(0);
			break;
		case R.id.tev_hd_month:
			tev_hd_day.setTextColor(getResources().getColor(R.color.white));
			tev_hd_month.setTextColor(getResources().getColor(R.color.blue));
			lel_trans.setBackgroundResource(R.mipmap.drinkdata_trans1);
			setTab(1);
			break;
		}
	}

	/**
	 * Example: with only the day fragment added, setTab(1) hides it, adds the month fragment and
	 * appends it to fragmentList; a later setTab(0) hides both and shows the day fragment again
	 * without adding it a second time.
	 */
	private void setTab(int index) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// 隐藏所有fragment
		for (int i = 0; i < fragmentList.size(); i++) {
			ft.hide(fragmentList.get(i));
		}
		// Any index other than 0 or 1 leaves every fragment hidden.
		switch (index) {
		case 0:// 日饮水页面
			if (dayFragment.isAdded())
				ft.show(dayFragment);
			else {
				ft.add(R.id.lel_drinkdata, dayFragment);
				fragmentList.add(dayFragment);
			}
			break;
		case 1:// 月饮水页面
			if (monthFragment.isAdded())
				ft.show(monthFragment);
			else {
				ft.add(R.id.lel_drinkdata, monthFragment);
				fragmentList.add(monthFragment);
			}
			break;
		}
		ft.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
