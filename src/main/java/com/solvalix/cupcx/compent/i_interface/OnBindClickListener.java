/*
 * Callbacks reporting a delete or a click on a device at a list position.
 */
package com.solvalix.cupcx.compent.i_interface;

/**
 * 绑定删除接口
 */
public interface OnBindClickListener {

	public void onDeviceDelete(int position);

	public void onDeviceClick(int position);

}
