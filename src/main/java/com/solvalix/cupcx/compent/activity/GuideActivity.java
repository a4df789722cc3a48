/*
 * Shows a three-page swipeable introduction, and a tap on the last page's image leads to the login
 * screen. The pages are inflated once into a list, and the pager adapter attaches and detaches
 * those same views as the user swipes.
 */
package com.solvalix.cupcx.compent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.solvalix.cupcx.R;
import com.solvalix.cupcx.compent.BaseActivity;
import com.solvalix.cupcx.util.DataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * First-run introduction: three pages, the last of which leads to the login screen. Its button
 * records the visit in enter_time, so InitActivity skips the guide on later starts.
 */
public class GuideActivity extends BaseActivity {
	private List<View> pages = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		int[] layouts = { R.layout.guide_1, R.layout.guide_2, R.layout.guide_3 };
		for (int layout : layouts) {
			// Inflated with no parent because instantiateItem attaches each page to the pager
			// itself.
			pages.add(getLayoutInflater().inflate(layout, null));
		}
		// Index 2 is guide_3, the last page; only its img1 gets the listener, which is why onClick
		// checks the id.
		pages.get(2).findViewById(R.id.img1).setOnClickListener(this);
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Detaching here lets the same view be added again when the user swipes back;
				// adding a view that still has a parent throws.
				container.removeView((View) object);
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.img1) {
			DataUtil helper = DataUtil.getInstance(getApplicationContext());
			HashMap<String, Object> map = new HashMap<>();
			// Adds one to the stored count instead of setting a fixed value, so 0 becomes 1.
			map.put(DataUtil.ENTER_TIME, helper.getEnterTime() + 1);
			helper.setPreference(map);
			startActivity(new Intent(this, LoginActivity.class));
			// Finishing keeps the Back button on the login screen from returning to the guide.
			finish();
		}
	}
}
