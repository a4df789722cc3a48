/*
 * Shows a centred confirmation popup with a message and two buttons whose labels can be changed.
 * Each button only calls the matching listener method, so the caller decides when to dismiss. The
 * popup is not focusable and does not close on outside touches, so it stays up until the code
 * dismisses it.
 */
package com.solvalix.cupcx.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvalix.cupcx.R;

public class PopWindow_confirm extends PopupWindow {

    public PopWindow_confirm(Activity context, onPosClickListener listener) {
        super(context);
        // The fields must be set before init, which uses both.
        this.context = context;
        this.listener = listener;
        init();
    }

    public interface onPosClickListener {
        void onSureClick();

        void onDismissClick();
    }

    private TextView tev_content, btn_ok, btn_dismiss;

    // 上下文
    private Activity context;

    private onPosClickListener listener;

    public void setMessage(String str) {
        // Valid only after construction, because init creates tev_content.
        tev_content.setText(str);
    }

    @SuppressWarnings("deprecation")
    public void init() {
        View layout = LayoutInflater.from(context).inflate(R.layout.pop_confirm_dialog, null);
        setContentView(layout);
        tev_content = (TextView) layout.findViewById(R.id.tev_cfDialog_content);
        btn_ok = (TextView) layout.findViewById(R.id.tev_cfDialog_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does not dismiss; the listener must call dismiss if the popup should close.
                listener.onSureClick();

            }
        });
        btn_dismiss = (TextView) layout.findViewById(R.id.tev_cfDialog_cancel);
        btn_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDismissClick();
            }
        });
        // 获取屏幕的宽
        int width = context.getWindowManager().getDefaultDisplay().getWidth();
        // Four fifths of the display width, using the deprecated Display API.
        this.setWidth(width * 4 / 5);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Without focus and outside touches, neither the back key nor a tap outside closes the
        // popup.
        setFocusable(false);
        setOutsideTouchable(false);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setAnimationStyle(R.style.anim_centerInOut);
    }


    /**
     * show
     */
    public void show(View parent) {
        // Repeated calls while showing do nothing.
        if (!isShowing()) {
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    public void setBtnText(String tx1, String tx2) {
        // tx1 labels the confirm button and tx2 the cancel button.
        btn_ok.setText(tx1);
        btn_dismiss.setText(tx2);

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param isShow
     */
    private void setBg(boolean isShow) {
        float alpha = 1f;
        if (isShow) {
            // Dims the activity window to 40 % opacity while shown, and restores full opacity
            // otherwise.
            alpha = 0.4f;
        }
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = alpha;
        context.getWindow().setAttributes(lp);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

}
