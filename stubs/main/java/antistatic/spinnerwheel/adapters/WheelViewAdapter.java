/*
 * Stand-in for android-spinnerwheel's antistatic.spinnerwheel.adapters.WheelViewAdapter (library
 * not on Maven Central): the items a wheel shows, one view per item.
 */
package antistatic.spinnerwheel.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);
}
