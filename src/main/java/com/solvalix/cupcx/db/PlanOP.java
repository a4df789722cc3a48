/*
 * Stores drink plans in the PLANLIST table keyed by planid, mapping PlanVO to and from the eight
 * columns in COLUMNS order. saveOrUpdate looks the id up first and updates only when exactly one
 * row matches; otherwise it inserts.
 */
package com.solvalix.cupcx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solvalix.cupcx.bean.PlanVO;

public class PlanOP{

	protected Context mContext = null;
	private final DataBaseHelper dbHelper;
	private static final String SQL_TABLE = "PLANLIST";
	private static final String[] COLUMNS = new String[] { "planid","title","image","total","every","times","state","reason"};
	public PlanOP(Context iContext){
		mContext = iContext;
		dbHelper = new DataBaseHelper(mContext);
	}
	
	public PlanVO getInfoById(final String iId){
		PlanVO vo = null;
        Cursor cursor = dbHelper.query(SQL_TABLE, COLUMNS, "planid = ?", new String[]{iId}, null, null, null);
        // A missing plan and a duplicated planid both give null.
        if(cursor.getCount() != 1){
            cursor.close();
        }else{
            cursor.moveToFirst();
            vo = getInfoByCursor(cursor);
            cursor.close();
        }
        return vo;
	}
	
	public long insertInfo(final PlanVO iPlanVO) {
		return dbHelper.insert(SQL_TABLE, null, insertValues(iPlanVO));
	}
	
	/**
	 * Matches on the planid argument, not the one inside iPlanVO, so the key column can be changed
	 * to the value's planid.
	 */
	public int updateInfo(final PlanVO iPlanVO,final String planid){
		return dbHelper.update(SQL_TABLE, insertValues(iPlanVO), "planid = ?", new String[] {planid});
	}
	
	/**
	 * Returns the update's row count or the insert result; because duplicates read as absent, they
	 * lead to a further insert.
	 */
	public long saveOrUpdate(final PlanVO iPlanVO){
		long ret = 0;
		String planid = iPlanVO.getPlanid();
		PlanVO temp = getInfoById(planid);
    	if(temp!=null){
    		ret = updateInfo(iPlanVO,planid);
    	}else{
    		ret = insertInfo(iPlanVO);
    	}
    	return ret;
	}

	/**
	 * Column 2, image, is read as an int, while total, every and times are read as strings.
	 */
	private PlanVO getInfoByCursor(Cursor cursor) {
		PlanVO planVO = new PlanVO();
		planVO.setPlanid(cursor.getString(0));
		planVO.setTitle(cursor.getString(1));
		planVO.setImage(cursor.getInt(2));
		planVO.setTotal(cursor.getString(3));
		planVO.setEvery(cursor.getString(4));
		planVO.setTimes(cursor.getString(5));
		planVO.setState(cursor.getInt(6));
		planVO.setReason(cursor.getString(7));
		return planVO;
	}
	
	private ContentValues insertValues(final PlanVO iPlanVO) {
		ContentValues values = new ContentValues();
		values.put("planid", iPlanVO.getPlanid());
		values.put("title", iPlanVO.getTitle());
		values.put("image", iPlanVO.getImage());
		values.put("total", iPlanVO.getTotal());
		values.put("every", iPlanVO.getEvery());
		values.put("times", iPlanVO.getTimes());
		values.put("state", iPlanVO.getState());
		values.put("reason", iPlanVO.getReason());
		return values;
	}

	public int delete(String planid){
		return dbHelper.delete(SQL_TABLE, "planid = ?", new String[] {planid});
	}
	
	/**
	 * Clears every plan row through the helper and returns its result.
	 */
	public int deleteAll(){
		return dbHelper.deleteAll(SQL_TABLE);
	}
	
}
