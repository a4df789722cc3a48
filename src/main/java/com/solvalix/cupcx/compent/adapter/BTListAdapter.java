/*
 * Binds a list of BTDeviceVO entries to rows of item_btlistview, showing each device's name and
 * address and marking the row whose position equals index. The caller moves the mark with setIndex
 * and must refresh the list for it to show; the starting value -1 marks no row.
 */
package com.solvalix.cupcx.compent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalix.cupcx.R;
import com.solvalix.cupcx.bean.BTDeviceVO;

import java.util.ArrayList;

/**
 * 蓝牙列表适配器
 * 
 */
public class BTListAdapter extends BaseAdapter {

	/**
	 * Held by reference; the caller's later changes show after the adapter is notified.
	 */
	private ArrayList<BTDeviceVO> list;
	private LayoutInflater mInflater;
	private int index = -1;

	public BTListAdapter(Context context, ArrayList<BTDeviceVO> list) {
		// 获取LayoutInflater对象，用来导入布局
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getCount() {
		return list.size();// 条目的条数
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs shift when the list changes.
		return position;
	}

	@Override
	public View getView(final int location, View convertView, ViewGroup parent) {

		// Views are inflated and looked up only for new rows; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_btlistview, null);

			holder.NO = (TextView) convertView.findViewById(R.id.tev_btItem_Num);
			holder.deviceName = (TextView) convertView.findViewById(R.id.tev_btItem_name);
			holder.deviceAddress = (TextView) convertView.findViewById(R.id.tev_btItem_macAddress);
			holder.img_dot = (ImageView) convertView.findViewById(R.id.img_btItem_dot);

			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();

		// When the name is null or empty, the address is shown instead, so no row shows a blank
		// name.
		String name  = list.get(location).getName();
		if(name != null && !name.equals("")){

		}else{
			name = list.get(location).getAddress();
		}
		holder.deviceName.setText(name);

		holder.deviceAddress.setText(list.get(location).getAddress());

		// Both branches set the image, so a recycled row never keeps a stale selection mark.
		if (index == location)
			holder.img_dot.setImageResource(R.mipmap.conn_select);
		else
			holder.img_dot.setImageResource(R.color.white);

		return convertView;
	}

	ViewHolder holder;

	class ViewHolder {
		TextView NO;
		TextView deviceName;
		TextView deviceAddress;
		ImageView img_dot;
	}
}
