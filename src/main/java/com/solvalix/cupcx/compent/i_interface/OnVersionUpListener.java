/*
 * Single callback reporting, as a boolean, whether an update is needed.
 */
package com.solvalix.cupcx.compent.i_interface;

/**
 * 版本更新接口
 */
public interface OnVersionUpListener {

	public void onNeddUp(boolean needUp);

}
