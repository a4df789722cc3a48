package com.solvalix.cupcx.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solvalix.cupcx.R;
import com.solvalix.cupcx.compent.i_interface.OnQualityEditListener;

/**
 * Form that edits the place and the category of one TDS record. OK hands both texts to the
 * listener as onSureEdit(address, category) and closes; close just closes. The fields start
 * empty each time the dialog is shown.
 */
public class QuilyDialog extends Dialog implements View.OnClickListener {

	private OnQualityEditListener listener;
	private EditText edt_address, edt_class;

	public QuilyDialog(Activity context, boolean cancelable, OnQualityEditListener listener) {
		super(context, R.style.ZhiYunVideoSettingDialog);
		setCancelable(cancelable);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_quilyedit);
		edt_address = (EditText) findViewById(R.id.edt_address);
		edt_class = (EditText) findViewById(R.id.edt_class);
		findViewById(R.id.bt_quily_ok).setOnClickListener(this);
		findViewById(R.id.bt_quily_close).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		edt_address.setText("");
		edt_class.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_quily_ok:
			listener.onSureEdit(edt_address.getText().toString().trim(), edt_class.getText().toString().trim());
			dismiss();
			break;
		case R.id.bt_quily_close:
			dismiss();
			break;
		}
	}
}
