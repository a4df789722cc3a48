/*
 * Stand-in for the Umeng social SDK's WeChat callback screen
 * (com.umeng.socialize.weixin.view.WXCallbackActivity), a service that is not rebuilt here.
 * WeChat starts the real one to hand back a share or sign-in result. Shares here go through
 * Android's share chooser (ShareAction), so no WeChat result ever arrives and the screen closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
