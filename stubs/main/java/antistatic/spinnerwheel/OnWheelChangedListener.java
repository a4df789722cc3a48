/*
 * Stand-in for android-spinnerwheel's antistatic.spinnerwheel.OnWheelChangedListener (library not
 * on Maven Central): told when the wheel's current item changes.
 */
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
