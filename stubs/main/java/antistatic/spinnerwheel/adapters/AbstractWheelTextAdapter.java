/*
 * Stand-in for android-spinnerwheel's antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter
 * (library not on Maven Central): builds each item from a layout resource and puts the item's text
 * into the TextView with the given id (or into the layout itself when it is a TextView).
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	protected Context context;
	private int itemResourceId;
	private int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView;
		if (view == null) {
			view = itemResourceId != 0
					? LayoutInflater.from(context).inflate(itemResourceId, parent, false)
					: new TextView(context);
		}
		TextView text = (TextView) (itemTextResourceId != 0 ? view.findViewById(itemTextResourceId) : view);
		text.setText(getItemText(index));
		return view;
	}
}
