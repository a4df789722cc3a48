/*
 * Stand-in for the Umeng social SDK's image media (com.umeng.socialize.media.UMImage), a service
 * that is not rebuilt here: an image file to be shared, handed on by ShareAction as a stream.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class UMImage {

	private final File file;

	public UMImage(Context context, File file) {
		this.file = file;
	}

	public Uri getUri() {
		return Uri.fromFile(file);
	}

	public String getMimeType() {
		return file.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/*";
	}
}
