/*
 * Lists drink records as swipeable rows showing time, TDS reading and optional category and place,
 * each with a hidden delete button. Each row holds a screen-wide content block inside a
 * HorizontalScrollView, with one ViewHolder tag shared by the row, its edit area and its delete
 * button, so click handlers can read the bound position. Tapping the edit area calls onEditAction,
 * and swiping left opens the row. The delete button goes through a confirmation popup to
 * onSureClick, which animates the row away, then notifies the listener and removes the item. Only
 * one open row is tracked, in mScrollView.
 */
package com.solvalix.cupcx.compent.adapter;

import android.app.Activity;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvalix.cupcx.R;
import com.solvalix.cupcx.bean.DrinkVO;
import com.solvalix.cupcx.compent.i_interface.OnQualityListener;
import com.solvalix.cupcx.widget.PopWindow_confirm;

import java.util.ArrayList;

public class MyQuilyAdapter extends ArrayAdapter implements View.OnClickListener , PopWindow_confirm.onPosClickListener {


    private Context context;
    private ArrayList<DrinkVO> data;
    private OnQualityListener listener;
    private PopWindow_confirm popConfirm;
    /**
     * View clicked last, either the edit area or a delete button; onSureClick reads its holder, so
     * the delete click must come right before confirmation.
     */
    private View view;
    private ViewGroup viewGroup;
    /**
     * Row currently swiped open, or null; while it is set, the next ACTION_DOWN on any row closes
     * it first.
     */
    public HorizontalScrollView mScrollView;

    public MyQuilyAdapter(Activity context,ArrayList<DrinkVO> list,ViewGroup group,OnQualityListener listener) {
        super(context, 0,list);
        this.context=context;
        this.data = list;
        this.listener = listener;
        this.viewGroup = group;
        popConfirm = new PopWindow_confirm(context, this);
        popConfirm.setMessage("确认删除该条记录？");

        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        // Screen-wide content keeps the delete button off screen until the row is page-scrolled
        // right.
        mParams = new LinearLayout.LayoutParams(mScreenWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mDelOnclickImpl=new DeleteButtonOnclickImpl();
        mScrollImpl=new ScrollViewScrollImpl();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            ViewHolder holder=new ViewHolder();
            //实例化item布局对象
            convertView= LayoutInflater.from(context).inflate(R.layout.item_quily,null);

            holder.lel_quily_edit= (LinearLayout) convertView.findViewById(R.id.lel_quily_edit);
            holder.add = (LinearLayout) convertView.findViewById(R.id.lel_add);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_quily_address);
            holder.tv_class= (TextView) convertView.findViewById(R.id.tv_quily_class);
            holder.tv_date= (TextView) convertView.findViewById(R.id.tv_quily_date);
            holder.tv_tds= (TextView) convertView.findViewById(R.id.tv_quily_tds);
            holder.scrollView = (HorizontalScrollView) convertView;
            holder.text = (LinearLayout) convertView.findViewById(R.id.text);
            holder.scrollView.setOnTouchListener(mScrollImpl);
            holder.text.setLayoutParams(mParams);
            holder.deleteButton = (Button) convertView.findViewById(R.id.item_delete);
            holder.deleteButton.setOnClickListener(mDelOnclickImpl);
            // The adapter itself handles edit taps; the holder tag set in getView tells it which
            // record was hit.
            holder.lel_quily_edit.setOnClickListener(this);
            // 用setTag的方式
            convertView.setTag(holder);
        }

        final ViewHolder holder=(ViewHolder)convertView.getTag();
        //显示数据
        holder.tv_date.setText(data.get(position).getDrinktime());
        // The cast to int cuts any fraction, so a reading of 123.7 shows as TDS  123ppm.
        holder.tv_tds.setText("TDS  "+(int)data.get(position).getTds()+"ppm");
        String place = data.get(position).getTdsplace();

        String type = data.get(position).getTdscategory();
        // The category and place block is hidden only when both strings are empty; if either has
        // text, both lines are shown, and an empty one shows just its label.
        if (place.length() <= 0 && type.length() <= 0) {
            holder.add.setVisibility(View.GONE);
        } else {
            holder.add.setVisibility(View.VISIBLE);
            holder.tv_class.setText("类别  " + type);
            holder.tv_address.setText("地址  " + place);
        }
        //设置删除按钮的tag
        holder.position=position;
        // Position is refreshed on each bind because recycled rows change position; both clickable
        // children carry the same holder.
        holder.deleteButton.setTag(holder);
        //设置条目的tag
        holder.lel_quily_edit.setTag(holder);
        // A recycled row may still be scrolled open, so each bind shows it collapsed.
        holder.scrollView.scrollTo(0, 0);
        return convertView;
    }
    @Override
    public void onClick(View v) {
        view = v;
        // Only the edit area is given this listener, so it is the only case handled.
        switch (v.getId()){
            case R.id.lel_quily_edit:
                //执行edit
                ViewHolder holder = (ViewHolder) view.getTag();
                listener.onEditAction(holder.position);
                break;
        }
    }
    //删除自定义按钮监听器
    private class DeleteButtonOnclickImpl implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            view = v;
            // The record is not checked here; every delete click opens the confirmation.
            popConfirm.show(viewGroup);
        }
    }

    /**
     * Posted so that pageScroll runs after the current touch event is processed. One page equals
     * the screen-wide content, so FOCUS_RIGHT reveals the delete button and FOCUS_LEFT hides it.
     */
    public void scrollView(final HorizontalScrollView view,final int parameter){
        view.post(new Runnable() {
            @Override
            public void run() {
                view.pageScroll(parameter);
            }
        });

    }
    //item滑动事件触发
    private class ScrollViewScrollImpl implements View.OnTouchListener{
        /**
         * One listener serves all rows, so this holds the x of the latest ACTION_DOWN across the
         * whole list.
         */
        private float startX = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    flag = 0;
                    // When a row is open, this touch only closes it. Returning true consumes the
                    // down, so startX keeps its old value and the scroll view's own handler does
                    // not see the event.
                    if (mScrollView != null) {
                        // 先收回已展开的条目，并消费本次触摸
                        scrollView(mScrollView, View.FOCUS_LEFT);
                        mScrollView = null;
                        mLockOnTouch = true;
                        return true;
                    }
                    startX = event.getX();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (flag == 0 || flag == 1) {
                        flag = -1;
                    }
                    break;
                // Sets flag to 1 only when x has moved more than diff pixels from Down_x within
                // timeout milliseconds of Down_t.
                case MotionEvent.ACTION_HOVER_MOVE:
                    if (Math.abs(event.getX() - Down_x) > diff
                            && System.currentTimeMillis() - Down_t <= timeout) {
                        flag = 1;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    flag = -1;
                    HorizontalScrollView scrollView = (HorizontalScrollView) v;
                    // Example: a down at 300 and an up at 200 gives 300 > 280, so the row opens
                    // and is remembered; an up at 250 fails the test and the row is scrolled back.
                    if (startX > event.getX() + 80) {
                        startX = 0;
                        scrollView(scrollView, View.FOCUS_RIGHT);
                        mScrollView = scrollView;
                    } else {
                        // A short release never fires a click callback here; edits come only from
                        // the edit area's click listener.
                        mScrollView = null;
                        scrollView(scrollView, View.FOCUS_LEFT);
                    }
                    break;
            }
            // False lets the HorizontalScrollView handle the event as well.
            return false;
        }
    }
    /**
     * 弹窗确定按钮点击事件监听器实现
     */
    @Override
    public void onSureClick() {
        popConfirm.dismiss();
        // view must be the delete button clicked last; its holder gives both the row to animate
        // and the position to remove.
        final ViewHolder holder = (ViewHolder) view.getTag();
        // 执行删除view动画
        Animation anim = AnimationUtils.loadAnimation(getContext(),
                R.anim.anim_item_delete);
        holder.scrollView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // The listener is notified before remove, while the position still names the deleted
            // record.
            @Override
            public void onAnimationEnd(Animation animation) {
                // 执行回调
                listener.onItemDelete(holder.position);
                // 界面删除item
                remove(getItem(holder.position));
            }
        });
    }
    /**
     * 弹窗取消按钮点击事件监听器实现
     */
    @Override
    public void onDismissClick() {
        popConfirm.dismiss();
        // Clearing mScrollView without scrolling back means the next ACTION_DOWN is not consumed
        // to close this row.
        mScrollView = null;
    }

    public boolean mLockOnTouch = false;
    /**
     * flag is -1 when idle, 0 after ACTION_DOWN, and 1 after a hover move passes the test against
     * Down_x and Down_t; diff is in pixels and timeout in milliseconds.
     */
    public int flag = -1;
    public float Down_x = 0;
    public float diff = 2;
    public long Down_t = 0;
    public long timeout = 100;

    private LinearLayout.LayoutParams mParams;

    private DeleteButtonOnclickImpl mDelOnclickImpl;
    private ScrollViewScrollImpl mScrollImpl;
    //ViewHolder
    private class ViewHolder {
        LinearLayout lel_quily_edit;
        TextView tv_date, tv_tds, tv_class, tv_address;
        private HorizontalScrollView scrollView;
        LinearLayout text, add;
        Button deleteButton;
        /**
         * Position most recently bound to this row; handlers read it through the tag.
         */
        private int position;
    }
}
