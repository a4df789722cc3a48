/*
 * Callbacks reporting a delete or an edit request for the item at a list position.
 */
package com.solvalix.cupcx.compent.i_interface;

/**
 * 饮水品质删除编辑接口
 */
public interface OnQualityListener {

    public void onItemDelete(int position);

    public void onEditAction(int position);

}
