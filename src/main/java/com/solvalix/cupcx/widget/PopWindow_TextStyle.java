/*
 * Shows a centred popup with a title and one text field. The caller supplies a listener that
 * receives the trimmed text. show sets the keyboard type from a mode index and opens the soft
 * keyboard. OK ignores empty input, checks the length in mode 9, then commits and dismisses.
 * dismiss always clears the field, so each showing starts empty.
 */
package com.solvalix.cupcx.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvalix.cupcx.R;
import com.solvalix.cupcx.util.ToastUtil;

public class PopWindow_TextStyle extends PopupWindow implements View.OnClickListener {
    private EditText edt_name;
    private TextView tev_title;
    private View view;
    private Activity context;
    private onTextSureListener listener;
    /**
     * Mode index given to show; onClick reads it to decide on validation.
     */
    private int flag;
    InputMethodManager imm;

    public PopWindow_TextStyle(Activity context, onTextSureListener listener) {
        this.context = context;
        this.listener = listener;
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.poplayout_text,
                null);
        setContentView(view);
        imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
        tev_title = (TextView) view.findViewById(R.id.tev_textPop_title);
        edt_name = (EditText) view.findViewById(R.id.edt_textPop_name);
        view.findViewById(R.id.tev_textPop_cancel).setOnClickListener(this);
        view.findViewById(R.id.tev_textPop_ok).setOnClickListener(this);
        @SuppressWarnings("deprecation")
        int width = context.getWindowManager().getDefaultDisplay().getWidth();
        // Seven eighths of the display width, read from the deprecated Display API.
        this.setWidth(width * 7 / 8);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Must be focusable so the EditText can receive keyboard input; touching outside dismisses
        // the popup.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // A transparent background drawable lets the layout supply its own frame and shape.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setAnimationStyle(R.style.anim_centerInOut);
    }
    public void setTitle(String title) {
        tev_title.setText(title);
    }

    public void setMaxLen(int max) {
        // Replaces any existing filters with one length limit.
        edt_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max)});
    }

    public void show(View parent , int index) {
        // Stored even if the popup is already showing, so the mode changes without reopening it.
        flag = index;
        if (!isShowing()) {
            int inputType;
            // Index 0 gives free text; every other index, including 1, gives a numeric keyboard.
            if (index == 0) {
                inputType = InputType.TYPE_CLASS_TEXT;
            } else if (index == 1) {
                inputType = InputType.TYPE_CLASS_NUMBER;
            } else{
                inputType = InputType.TYPE_CLASS_NUMBER;
            }
            edt_name.setInputType(inputType);
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
            // Toggles the soft keyboard so it appears along with the popup.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (edt_name != null) {
            edt_name.setText("");
        }
    }

    private void setBg(boolean isShow) {
        float alpha = 1f;
        if (isShow) {
            alpha = 0.4f;
        }
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = alpha;
        context.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tev_textPop_cancel:
                dismiss();
                break;
            case R.id.tev_textPop_ok:
                String value = edt_name.getText().toString().trim();
                // Blank input leaves the popup open and calls no one.
                if (TextUtils.isEmpty(value)){
                    return;
                }
                if (flag == 9){
                    /*Edit Target*/
                    if (value.length() <= 2 || value.length() >= 5){
                        ToastUtil.showToast(context , "目标饮水量无效 (100-9999)");
                        return;
                    }
                }
                if (listener != null) {
                    // Reads and trims the field again; the result equals value.
                    listener.onCommit(edt_name.getText().toString().trim());
                }
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Gets the committed text, already trimmed and non-empty.
     */
    public interface onTextSureListener {
        void onCommit(String msg);
    }

}
