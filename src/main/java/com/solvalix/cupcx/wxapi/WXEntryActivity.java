package com.solvalix.cupcx.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信ACTIVITY
 */
public class WXEntryActivity extends WXCallbackActivity {

}
