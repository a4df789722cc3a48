/*
 * Keeps bound devices in the BINDLIST table keyed by device address, mapping BindDeviceVO to and
 * from the four columns in COLUMNS order. Lookup, save and delete all go through
 * getInfoByMacAddress, which treats anything but exactly one matching row as absent.
 */
package com.solvalix.cupcx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solvalix.cupcx.bean.BindDeviceVO;

import java.util.ArrayList;

public class BindDeviceOP{

	protected Context mContext = null;
	private final DataBaseHelper dbHelper;
	private static final String SQL_TABLE = "BINDLIST";
	private static final String[] COLUMNS = new String[] { "userid","devicename","deviceaddress","type"};
	public BindDeviceOP(Context iContext){
		mContext = iContext;
		dbHelper = new DataBaseHelper(mContext);
	}
	
	public BindDeviceVO getInfoByMacAddress(final String iId){
		BindDeviceVO vo = null;
        Cursor cursor = dbHelper.query(SQL_TABLE, COLUMNS, "deviceaddress = ?", new String[]{iId}, null, null, null);
        // Zero rows and duplicate addresses both yield null.
        if(cursor.getCount() != 1){
            cursor.close();
        }else{
            cursor.moveToFirst();
            vo = getInfoByCursor(cursor);
            cursor.close();
        }
        return vo;
	}
	
	public long insertInfo(final BindDeviceVO iDeviceVO) {
		return dbHelper.insert(SQL_TABLE, null, insertValues(iDeviceVO));
	}
	
	public int updateInfo(final BindDeviceVO iDeviceVO,final String mac){
		return dbHelper.update(SQL_TABLE, insertValues(iDeviceVO), "deviceaddress = ?", new String[] {mac});
	}
	
	/**
	 * Returns the update's row count when a single row has this address, otherwise the insert
	 * result; duplicates count as absent, so another row is inserted.
	 */
	public long saveOrUpdate(final BindDeviceVO iDeviceVO){
		long ret = 0;
		String mac = iDeviceVO.getDeviceAddress();
		BindDeviceVO temp = getInfoByMacAddress(mac);
    	if(temp!=null){
    		ret = updateInfo(iDeviceVO,mac);
    	}else{
    		ret = insertInfo(iDeviceVO);
    	}
    	return ret;
	}

	/**
	 * Reads by position, so indexes 0 to 3 must stay in the order of COLUMNS.
	 */
	private BindDeviceVO getInfoByCursor(Cursor cursor) {
		BindDeviceVO deviceVO = new BindDeviceVO();
		deviceVO.setUserId(cursor.getString(0));
		deviceVO.setDeviceName(cursor.getString(1));
		deviceVO.setDeviceAddress(cursor.getString(2));
		deviceVO.setType(cursor.getInt(3));
		return deviceVO;
	}
	
	/**
	 * Writes all four columns, so updateInfo can also change the address itself.
	 */
	private ContentValues insertValues(final BindDeviceVO iDeviceVO) {
		ContentValues values = new ContentValues();
		values.put("userid", iDeviceVO.getUserId());
		values.put("devicename", iDeviceVO.getDeviceName());
		values.put("deviceaddress", iDeviceVO.getDeviceAddress());
		values.put("type", iDeviceVO.getType());
		return values;
	}
	
	/**
	 * Returns an empty list, never null, when the user has no devices.
	 */
	public ArrayList<BindDeviceVO> getAllById(String userId){
		ArrayList<BindDeviceVO> li = null;
		Cursor cursor = dbHelper.query(SQL_TABLE, COLUMNS, " userid = ? ", new String[]{userId}, null, null, null);
		if (cursor.getCount() == 0) {
			cursor.close();
			li = new ArrayList<BindDeviceVO>();
		} else {
			li = new ArrayList<BindDeviceVO>(cursor.getCount());
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				li.add(getInfoByCursor(cursor));
			}
			cursor.close();
		}
		return li;
	}
	
	/**
	 * Returns -1 without deleting when the address matches no row or more than one; otherwise
	 * returns the delete result.
	 */
	public long deleteByAddress(String deviceAddress){
		BindDeviceVO temp = getInfoByMacAddress(deviceAddress);
    	if(temp!=null){
    		return dbHelper.delete(SQL_TABLE, "deviceaddress = ?", new String[] {deviceAddress});
    	}
		return -1;
	}
	
}
