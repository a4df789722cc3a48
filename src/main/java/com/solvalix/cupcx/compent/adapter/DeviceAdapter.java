/*
 * Lists bound devices as rows that swipe left to reveal a delete button. The row whose address
 * matches the bound address is drawn in green and cannot be deleted. getView inflates each row,
 * caches its children in a ViewHolder stored as the row's tag, and puts the same holder on the
 * delete button so handlers can recover the row position. One shared touch listener turns a left
 * swipe of more than 80 pixels into a page scroll, and any other release into either a tap
 * callback or a collapse of the open row. Deletion runs from the delete click to the confirmation
 * popup to onSureClick, which animates the row and removes the item when the animation ends.
 */
package com.solvalix.cupcx.compent.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvalix.cupcx.R;
import com.solvalix.cupcx.bean.BindDeviceVO;
import com.solvalix.cupcx.compent.i_interface.OnBindClickListener;
import com.solvalix.cupcx.util.ToastUtil;
import com.solvalix.cupcx.widget.PopWindow_confirm;

import java.util.ArrayList;

public class DeviceAdapter extends ArrayAdapter implements PopWindow_confirm.onPosClickListener {

    private Activity context;
    private ArrayList<BindDeviceVO> list;
    public HorizontalScrollView mScrollView;
    private OnBindClickListener listener;
    /**
     * Address of the device currently bound; a row whose address equals it is shown green, and its
     * delete click only shows a toast.
     */
    private String bindAddress = "";
    private PopWindow_confirm popConfirm;
    /**
     * Delete button clicked last; onSureClick reads its tag to find the row to remove, so it must
     * be set before the popup is shown.
     */
    private View view;
    //上下文view
    private ViewGroup viewGroup;

    public DeviceAdapter(Activity context, ArrayList<BindDeviceVO> list,String address,ViewGroup root,OnBindClickListener listener) {
        super(context, 0, list);
        this.context = context;
        this.list = list;
        this.bindAddress = address;
        this.listener = listener;
        this.viewGroup = root;
        popConfirm = new PopWindow_confirm(context, this);
        popConfirm.setMessage("确认删除该设备？");
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        // Each row's text block is made exactly one screen wide, so inside the row's
        // HorizontalScrollView the delete button sits just off screen until the row is scrolled
        // one page right.
        mParams = new LinearLayout.LayoutParams(mScreenWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mDelOnclickImpl = new DeleteButtonOnclickImpl();
        mScrollImpl = new ScrollViewScrollImpl();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared across calls and overwritten on each getView; binding uses only the holder read back
     * from convertView's tag.
     */
    ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid
        // unneccessary calls
        // to findViewById() on each row.
        if (convertView == null) {
            // When convertView is not null, we can reuse it directly, there is
            // no need
            // to re-inflate it. We only inflate a new View when the convertView
            // supplied
            // by ListView is null.
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);

            convertView = inflater.inflate(R.layout.item_delistview,
                    null);

            // Creates a ViewHolder and store references to the children
            // views
            // we want to bind data to.
            holder.devicename = (TextView) convertView
                    .findViewById(R.id.tv_devicename);
            holder.deviceAddress = (TextView) convertView
                    .findViewById(R.id.tv_deviceAddress);
            holder.devicearraw = (ImageView) convertView
                    .findViewById(R.id.decice_arraw);
            // The root of the inflated layout is itself the HorizontalScrollView, so the row view
            // is also the scroller.
            holder.scrollView = (HorizontalScrollView) convertView;

            holder.text = (LinearLayout) convertView.findViewById(R.id.text);
            // All rows share the same touch and click listener instances, which tell rows apart
            // only through the holder tags.
            holder.scrollView.setOnTouchListener(mScrollImpl);
            holder.text.setLayoutParams(mParams);
            holder.deleteButton = (Button) convertView.findViewById(R.id.item_delete);
            holder.deleteButton.setOnClickListener(mDelOnclickImpl);
            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();

        String name = list.get(position).getDeviceName();

        String address = list.get(position).getDeviceAddress();
        // A null address never matches, so it is shown gray; equals is called on the row's
        // address, so a null bindAddress cannot throw here.
        if (address!=null&&address.equals(bindAddress)){
            holder.devicename.setTextColor(context.getResources().getColor(R.color.green));
            holder.deviceAddress.setTextColor(context.getResources().getColor(R.color.green));
        }else {
            holder.devicename.setTextColor(context.getResources().getColor(R.color.gray));
            holder.deviceAddress.setTextColor(context.getResources().getColor(R.color.gray));
        }
        // A null name or address is shown as ~~.
        holder.devicename.setText(name == null ? "~~" : name);
        holder.deviceAddress.setText(address == null ? "~~" : address);
        // Position is refreshed on every bind because recycled rows move between positions.
        holder.position = position;
        //设置tag
        holder.deleteButton.setTag(holder);
        // A recycled row may have been left scrolled open, so each bind starts it collapsed.
        holder.scrollView.scrollTo(0, 0);
        return convertView;
    }
    private LinearLayout.LayoutParams mParams;

    // ViewHolder pattern(View holder设计模式）
    private class ViewHolder {
        TextView devicename;
        TextView deviceAddress;
        ImageView devicearraw;
        private HorizontalScrollView scrollView;
        LinearLayout text;
        Button deleteButton;
        private int position;
    }

    private DeleteButtonOnclickImpl mDelOnclickImpl;

    private class DeleteButtonOnclickImpl implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            DeviceAdapter.this.view = view;
            // The tag is the holder set in getView, giving the position most recently bound to
            // this row.
            ViewHolder holder = (ViewHolder) DeviceAdapter.this.view.getTag();
            String address = list.get(holder.position).getDeviceAddress();
            // Only rows that do not match the bound address open the confirmation; the bound
            // device gets a toast instead.
            if (address == null || !address.equals(bindAddress)){
                popConfirm.show(viewGroup);
            }else {
                ToastUtil.showToast(context,"当前连接设备无法删除！");
            }
        }
    }

    private ScrollViewScrollImpl mScrollImpl;
    /**
     * flag is -1 when idle, 0 after ACTION_DOWN, and 1 when a hover move passes the diff and
     * timeout test. Down_x and Down_t are the reference point for that test; diff is in pixels and
     * timeout in milliseconds.
     */
    public int flag = -1;
    public float Down_x = 0;
    public float diff = 2;
    public long Down_t = 0;
    public long timeout = 100;

    private class ScrollViewScrollImpl implements View.OnTouchListener {
        /**
         * One listener instance serves every row, so this holds only the x of the latest
         * ACTION_DOWN anywhere in the list.
         */
        private float startX = 0;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            ViewHolder holder = (ViewHolder) view.getTag();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    flag = 0;
                    startX = event.getX();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (flag == 0 || flag == 1) {
                        flag = -1;
                    }
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    if (Math.abs(event.getX() - Down_x) > diff
                            && System.currentTimeMillis() - Down_t <= timeout) {
                        flag = 1;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    flag = -1;
                    HorizontalScrollView scrollView = (HorizontalScrollView) view;
                    // Left swipe test: a down at x=300 and an up at x=200 gives 300 > 280, so the
                    // row opens. An up at x=250 gives 300 > 330, which is false, so the release is
                    // treated as a tap or a collapse.
                    if (startX > event.getX() + 80) {
                        startX = 0;
                        scrollView(scrollView, View.FOCUS_RIGHT);
                        mScrollView = scrollView;
                    } else {
                        // A release with no row open counts as a tap on the device; with a row
                        // open it only closes that row, so the first tap after opening selects
                        // nothing.
                        if (mScrollView == null) {
                             //执行点击回调
                            listener.onDeviceClick(holder.position);
                        } else {
                            scrollView(mScrollView, View.FOCUS_LEFT);
                        }
                        mScrollView = null;
                        // The released row is also scrolled back, which covers short drags that
                        // did not reach the 80 pixel threshold.
                        scrollView(scrollView, View.FOCUS_LEFT);
                    }
                    break;
            }
            // Returning false leaves the event to the HorizontalScrollView, so its own scrolling
            // still works.
            return false;
        }
    }

    /**
     * pageScroll is posted to the view's queue so it runs after the current touch event is
     * handled. Because the text block is one screen wide, FOCUS_RIGHT reveals the delete button
     * and FOCUS_LEFT hides it.
     */
    public void scrollView(final HorizontalScrollView view, final int parameter) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.pageScroll(parameter);
            }
        });
    }


    @Override
    public void onSureClick() {
        popConfirm.dismiss();
        //选将holder保存在view中，方便view动画移除
        final ViewHolder holder = (ViewHolder) view.getTag();
        //执行删除view动画
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_item_delete);
        // The animation plays on the whole row, and the item is dropped only when it ends, so the
        // row stays visible while it runs.
        holder.scrollView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // The listener gets the position before remove runs, while that position still points
            // at the deleted item; ArrayAdapter.remove then drops it and refreshes the list.
            @Override
            public void onAnimationEnd(Animation animation) {
                //执行回调
                listener.onDeviceDelete(holder.position);
                //界面删除itme
                remove(getItem(holder.position));
            }
        });
    }

    @Override
    public void onDismissClick() {
        // Cancelling only closes the popup; the swiped row stays open and mScrollView still refers
        // to it.
        popConfirm.dismiss();
    }
}
