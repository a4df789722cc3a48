/*
 * Stand-in for the Umeng social SDK's share action (com.umeng.socialize.ShareAction), a service
 * that is not rebuilt here. Instead of Umeng's share board and the WeChat/QQ/Weibo clients it hands
 * the text and the image to Android's share chooser (ACTION_SEND inside ACTION_CHOOSER).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.media.UMImage;

public class ShareAction {

	private final Activity activity;
	private String text;
	private UMImage media;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public void share() {
		Intent send = new Intent(Intent.ACTION_SEND);
		if (media != null) {
			send.setType(media.getMimeType());
			send.putExtra(Intent.EXTRA_STREAM, media.getUri());
			send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			send.setType("text/plain");
		}
		if (text != null && text.length() > 0) {
			send.putExtra(Intent.EXTRA_TEXT, text);
		}
		activity.startActivity(Intent.createChooser(send, "分享"));
	}
}
