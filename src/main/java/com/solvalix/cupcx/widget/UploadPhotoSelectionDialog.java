package com.solvalix.cupcx.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.solvalix.cupcx.R;

/**
 * Asks where a head picture comes from: the camera (selection 1) or the gallery (selection 2).
 * Either choice closes the dialog and tells the listener.
 */
public class UploadPhotoSelectionDialog extends Dialog implements View.OnClickListener {
	private final OnSelectionSelectListener listener;

	public interface OnSelectionSelectListener {
		void onSelectionSelect(int selection);
	}

	public UploadPhotoSelectionDialog(Context context, int themeResId, OnSelectionSelectListener listener) {
		super(context, themeResId);
		this.listener = listener;
		setContentView(R.layout.dialog_upload_photo_selection);
		findViewById(R.id.take_photo_linear).setOnClickListener(this);
		findViewById(R.id.select_photo_linear).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		listener.onSelectionSelect(v.getId() == R.id.take_photo_linear ? 1 : 2);
	}
}
