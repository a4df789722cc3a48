/*
 * Shows a firmware update dialog with the new version in its title and release notes as the body.
 * The constructor stores the text and the listener; the views are filled in onCreate, when the
 * dialog is first shown. Each button notifies the listener first and then dismisses the dialog.
 */
package com.solvalix.cupcx.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvalix.cupcx.R;

public class FirmupdataDialog extends Dialog implements View.OnClickListener {

    /**
     * content must not be null, because init splits it.
     */
    public FirmupdataDialog(Context context, String content, String ver, OnUpFirmDialogListener listener) {
        super(context, R.style.ProgressHUD);
        this.content = content;
        this.ver = ver;
        this.listener = listener;
    }

    public interface OnUpFirmDialogListener {

        void onSureClick();

        void onDismissClick();
    }

    private OnUpFirmDialogListener listener;

    private TextView version;
    private TextView title;
    private TextView tv_content;
    private String content;
    private String ver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firmwareupdatadialog);
        title = (TextView) findViewById(R.id.tev_cfDialog_title);
        tv_content = (TextView) findViewById(R.id.tev_cfDialog_content);
        version = (TextView) findViewById(R.id.tev_cfDialog_version);
        findViewById(R.id.tev_cfDialog_ok).setOnClickListener(this);
        findViewById(R.id.tev_cfDialog_cancel).setOnClickListener(this);

        init();

    }

    private void init() {
        title.setText("发现新固件 " + ver);
        // Each CRLF-separated line is followed by two CRLFs, leaving a blank line between notes:
        // "a\r\nb" becomes "a\r\n\r\nb\r\n\r\n".
        String[] cc = content.split("\r\n");
        StringBuffer sb = new StringBuffer();
        for (String str : cc) {
            sb.append(str + "\r\n" + "\r\n");
        }
        tv_content.setText(sb);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tev_cfDialog_ok:
                // The listener runs before dismiss, so it can still read the dialog's state.
                listener.onSureClick();
                dismiss();
                break;
            case R.id.tev_cfDialog_cancel:
                listener.onDismissClick();
                dismiss();
                break;
        }

    }

}
