package com.solvalix.cupcx.util;

import android.app.Activity;
import android.os.Environment;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * Shares the history screenshot that MainActivity saves as Download/cut_cx.png just before it
 * opens the history screen, together with the given text, through the Umeng share API.
 */
public class UmengShareUtils {

	private Activity activity;
	private String text;

	public UmengShareUtils(Activity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	public void share() {
		ShareAction action = new ShareAction(activity).withText(text);
		File cut = new File(Environment.getExternalStorageDirectory() + "/Download/cut_cx.png");
		// The screenshot is written on a background thread; without it only the text is shared.
		if (cut.exists()) {
			action.withMedia(new UMImage(activity, cut));
		}
		action.share();
	}
}
