/*
 * Stores user profiles in the USERLIST table, looked up by the userid column rather than the
 * separate id column, and maps UserVO to and from the eighteen columns in COLUMNS order. Every
 * column is read back as a string. saveOrUpdate picks update or insert from getInfoById, and the
 * upload service serializes the result of getInfoById to JSON.
 */
package com.solvalix.cupcx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solvalix.cupcx.bean.UserVO;

public class UserOP{

	protected Context mContext = null;
	private final DataBaseHelper dbHelper;
	private static final String SQL_TABLE = "USERLIST";
	private static final String[] COLUMNS = new String[] { "id", "userid", "username", "pinyin", "startletter", "userpwd", "uheader",
        "sex", "birthday", "post", "height", "weight", "phone", "email",
        "joindate", "level", "mark", "planid" };
	public UserOP(Context iContext){
		mContext = iContext;
		dbHelper = new DataBaseHelper(mContext);
	}
	
	public UserVO getInfoById(final String iId){
		UserVO vo = null;
        Cursor cursor = dbHelper.query(SQL_TABLE, COLUMNS, "userid = ?", new String[]{iId}, null, null, null);
        // Null unless exactly one row has this userid, so a duplicated account reads as missing.
        if(cursor.getCount() != 1){
            cursor.close();
        }else{
            cursor.moveToFirst();
            vo = getInfoByCursor(cursor);
            cursor.close();
        }
        return vo;
	}
	
	public long insertInfo(final UserVO iUserVO) {
		return dbHelper.insert(SQL_TABLE, null, insertValues(iUserVO));
	}
	
	/**
	 * Filters on the userid argument while insertValues writes iUserVO's own userid, so calling
	 * this with a different argument renames that row.
	 */
	public int updateInfo(final UserVO iUserVO,final String userid){
		return dbHelper.update(SQL_TABLE, insertValues(iUserVO), "userid = ?", new String[] {userid});
	}
	
	/**
	 * Returns the update's row count when exactly one row matches, otherwise the insert result,
	 * which can add a second row for a duplicated userid.
	 */
	public long saveOrUpdate(final UserVO iUserVO){
		long ret = 0;
		String userid = iUserVO.getUserid();
		UserVO temp = getInfoById(userid);
    	if(temp!=null){
    		ret = updateInfo(iUserVO,userid);
    	}else{
    		ret = insertInfo(iUserVO);
    	}
    	return ret;
	}

	/**
	 * Index i reads COLUMNS[i]; for example, 5 is userpwd and 17 is planid, so reordering COLUMNS
	 * without changing this method shifts every field.
	 */
	private UserVO getInfoByCursor(Cursor cursor) {
		UserVO userVO = new UserVO();
		userVO.setId(cursor.getString(0));
		userVO.setUserid(cursor.getString(1));
		userVO.setUsername(cursor.getString(2));
		userVO.setPinyin(cursor.getString(3));
		userVO.setStartletter(cursor.getString(4));
		userVO.setUserpwd(cursor.getString(5));
		userVO.setUheader(cursor.getString(6));
		userVO.setSex(cursor.getString(7));
		userVO.setBirthday(cursor.getString(8));
		userVO.setPost(cursor.getString(9));
		userVO.setHeight(cursor.getString(10));
		userVO.setWeight(cursor.getString(11));
		userVO.setPhone(cursor.getString(12));
		userVO.setEmail(cursor.getString(13));
		userVO.setJoindate(cursor.getString(14));
		userVO.setLevel(cursor.getString(15));
		userVO.setMark(cursor.getString(16));
		userVO.setPlanid(cursor.getString(17));
		return userVO;
	}
	
	/**
	 * Writes all eighteen columns, including id and userpwd, on both insert and update.
	 */
	private ContentValues insertValues(final UserVO iUserVO) {
		ContentValues values = new ContentValues();
		values.put("id", iUserVO.getId());
		values.put("userid", iUserVO.getUserid());
		values.put("username", iUserVO.getUsername());
		values.put("pinyin", iUserVO.getPinyin());
		values.put("startletter", iUserVO.getStartletter());
		values.put("userpwd", iUserVO.getUserpwd());
		values.put("uheader", iUserVO.getUheader());
		values.put("sex", iUserVO.getSex());
		values.put("birthday", iUserVO.getBirthday());
		values.put("post", iUserVO.getPost());
		values.put("height", iUserVO.getHeight());
		values.put("weight", iUserVO.getWeight());
		values.put("phone", iUserVO.getPhone());
		values.put("email", iUserVO.getEmail());
		values.put("joindate", iUserVO.getJoindate());
		values.put("level", iUserVO.getLevel());
		values.put("mark", iUserVO.getMark());
		values.put("planid", iUserVO.getPlanid());
		return values;
	}
	
	/**
	 * Deletes every row with this userid and returns the helper's result.
	 */
	public int delete(String userid){
		return dbHelper.delete(SQL_TABLE, "userid = ?", new String[] {userid});
	}
	
	public int deleteAll(){
		return dbHelper.deleteAll(SQL_TABLE);
	}
	
}
