/*
 * Binds a list of date strings split on "-" to rows of item_chooseday, with two text fields per
 * row. When dom is 0 a row shows the third field and the month label of the second; otherwise it
 * shows the month label and then the first field. corMonth builds the month label, and the row at
 * index gets a blue dot. Until setData is called getCount returns 0, so no rows appear.
 */
package com.solvalix.cupcx.compent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvalix.cupcx.R;

import java.util.List;

/**
 * 日期选择适配器
 * 
 */
public class DateChooseAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	/**
	 * Starts at 0, so the first row is marked until setIndex changes it.
	 */
	private int index = 0;
	/**
	 * Fixed at construction: 0 shows fields 2 and 1, and any other value shows fields 1 and 0.
	 */
	private int dom = 0;

	public DateChooseAdapter(Context context,int dom) {
		this.context = context;
		this.dom = dom;
	}

	/**
	 * Stored by reference; the caller must notify the adapter after setting or changing it.
	 */
	public void setData(List<String> list) {
		this.list = list;
	}

	public void setIndex(int index) {
		this.index = index;

	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the string at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_chooseday, null);
			holder.tev_date = (TextView) convertView.findViewById(R.id.tev_dc_date);
			holder.tev_date2 = (TextView) convertView.findViewById(R.id.tev_dc_date2);
			holder.img_dot = (ImageView) convertView.findViewById(R.id.img_dc_dot);
			holder.lel_out = (LinearLayout) convertView.findViewById(R.id.lel_dc_lel);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();

		// 根据position对convertView设置数据
		if(dom == 0) {
			// With dom 0, an entry "X-07-Y" shows Y above and 7月 below; an entry with fewer than
			// three fields throws here.
			holder.tev_date.setText(list.get(position).split("-")[2]);
			holder.tev_date2.setText(corMonth(list.get(position).split("-")[1]));
		}else{
			holder.tev_date.setText(corMonth(list.get(position).split("-")[1]));
			holder.tev_date2.setText(list.get(position).split("-")[0]);
		}
		// Only the dot changes with selection; the outer layout is white either way.
		if (position == index) {
			
			holder.img_dot.setBackgroundResource(R.color.blue);

			holder.lel_out.setBackgroundResource(R.color.white);
		} else {
			holder.img_dot.setBackgroundResource(R.color.white);
			holder.lel_out.setBackgroundResource(
					R.color.white);
		}
		
		return convertView;
	}
	
	
	/**
	 * 矫正月份称谓
	 * @param m	月份
	 */
	private String corMonth(String m){
		// Only the exact strings "01" to "12" map to a label; "1" or "13" give an empty string.
		return m.equals("01")?"1月":
			  m.equals("02")?"2月":
			  m.equals("03")?"3月":
			  m.equals("04")?"4月":
			  m.equals("05")?"5月":
			  m.equals("06")?"6月":
			  m.equals("07")?"7月":
			  m.equals("08")?"8月":
			  m.equals("09")?"9月":
			  m.equals("10")?"10月":
			  m.equals("11")?"11月":
			  m.equals("12")?"12月":"";
				  
	}

	private class ViewHolder {
		private TextView tev_date;
		private TextView tev_date2;
		private ImageView img_dot;
		private LinearLayout lel_out;
	}
}
