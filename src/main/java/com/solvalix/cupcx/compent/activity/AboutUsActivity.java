/*
 * Static About Us screen. The back button and each contact row send clicks to onClick, which
 * closes the screen, opens the website in a browser, or opens the dialer.
 */
package com.solvalix.cupcx.compent.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.solvalix.cupcx.R;
import com.solvalix.cupcx.compent.BaseActivity;

/**
 * 关于我们
 * SolvalixCX
 */
public class AboutUsActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		init();
	}
	
	private void init(){
		View backView = findViewById(R.id.aboutus_back);
		backView.setOnClickListener(this);
		findViewById(R.id.lel_aboutUs_website).setOnClickListener(this);
		findViewById(R.id.lel_aboutUs_phone).setOnClickListener(this);
		findViewById(R.id.lel_aboutUs_mail).setOnClickListener(this);
		findViewById(R.id.lel_aboutUs_weChat).setOnClickListener(this);

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aboutus_back:
			finish();
			break;
		case R.id.lel_aboutUs_website:
			Uri uri = Uri.parse("http://www.cupmaker.example");
			Intent intent_web = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent_web);
			break;
		case R.id.lel_aboutUs_phone:
			// ACTION_DIAL only fills the number into the dialer and the user still places the
			// call, so no call permission is needed.
			Intent intent_phone = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:4000000000"));
			intent_phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent_phone);
			break;
		case R.id.lel_aboutUs_mail:
			
			break;
		case R.id.lel_aboutUs_weChat:
			
			break;
			
		default:
			break;
		}
	}

}
