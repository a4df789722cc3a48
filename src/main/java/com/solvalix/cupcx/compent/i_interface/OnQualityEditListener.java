package com.solvalix.cupcx.compent.i_interface;

/**
 * 饮水品质删除编辑接口
 */
public interface OnQualityEditListener {
    /**
     * 水质名
     */
    public void onSureEdit(String oldName, String newName);
}
