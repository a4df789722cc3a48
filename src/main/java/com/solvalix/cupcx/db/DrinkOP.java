/*
 * Stores drink records in the DRINKLIST table and maps each row to a DrinkVO through getByCursor
 * and getFullValues, whose column order must match COLUMNS. The list queries return a new list,
 * empty rather than null when nothing matches, and close their cursor on both paths. Lookup of a
 * single record by drinkid returns null unless exactly one row matches, and add and saveOrUpdate
 * use that to choose between insert and update. The state column is what the upload service reads
 * with getByState(0) and rewrites through update.
 */
package com.solvalix.cupcx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solvalix.cupcx.bean.DrinkVO;

import java.util.ArrayList;

/** 饮水数据管理 
 * @ClassName DrinkOP 
 * */
public class DrinkOP {

	protected Context mContext = null;
	private final DataBaseHelper dbHelper;
	private static final String SQL_TABLE = "DRINKLIST";
	/**
	 * The index in this array is the cursor position read by getByCursor; for example, tds is 9
	 * and cup is 10.
	 */
	private static final String[] COLUMNS = new String[] { "drinkid", "userid", "drinkwater", "drinktime",
		"editstate", "state", "planid", "lastmodify", "temp", "tds", 
		"cup", "tdscategory", "tdsplace" };
	
	public DrinkOP(Context iContext) {
		mContext = iContext;
		dbHelper = new DataBaseHelper(mContext);
	}
	
	/**
	 * 获取条件
	 * @param colums
	 * @param where
	 * @param whereSections
	 * @param groupby
	 * @return
	 */
	public ArrayList<DrinkVO> getAllByCondition(String[] colums, String where, String[] whereSections, String groupby, String orderby){
		if(colums == null){
			colums = COLUMNS;
		}
		Cursor cursor = dbHelper.query(SQL_TABLE, COLUMNS, where, whereSections, groupby, null, orderby);
		ArrayList<DrinkVO> li = null;
		if (cursor.getCount() == 0) {
			cursor.close();
			li = new ArrayList<DrinkVO>();
		} else {
			li = new ArrayList<DrinkVO>(cursor.getCount());
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				li.add(getByCursor(cursor));
			}
			cursor.close();
		}
		return li;
	}
	
	//根据条件进行查询
	public int queryCount(String[] colums, String where, String[] whereSections, String groupby, String orderby){
		if(colums == null){
			colums = COLUMNS;
		}
		Cursor cursor = dbHelper.query(SQL_TABLE, COLUMNS, where, whereSections, groupby, null, orderby);
		// Counts matching rows by running the full query; the cursor is closed before the count is
		// returned.
		int size = cursor.getCount();
		cursor.close();
		return size;
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}
	
	/**
	 * Returns null when nothing matches and also when the id appears more than once.
	 */
	public DrinkVO getById(String id){
		DrinkVO vo = null;
        Cursor cursor = dbHelper.query(SQL_TABLE, COLUMNS, "drinkid = ?", new String[]{id}, null, null, null);
        if(cursor.getCount() != 1){
            cursor.close();
        }else{
            cursor.moveToFirst();
            vo = getByCursor(cursor);
            cursor.close();
        }
        return vo;
	}
	
	public ArrayList<DrinkVO> getByUserId(String uid) {
		ArrayList<DrinkVO> li = null;
		// Sorted ascending by drinktime, so the earliest record comes first.
		Cursor cursor = dbHelper.query(SQL_TABLE, COLUMNS, " userid = ? ", new String[]{uid}, null, null, "drinktime");
		if (cursor.getCount() == 0) {
			cursor.close();
			li = new ArrayList<DrinkVO>();
		} else {
			li = new ArrayList<DrinkVO>(cursor.getCount());
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				li.add(getByCursor(cursor));
			}
			cursor.close();
		}
		return li;
	}

	public ArrayList<DrinkVO> getAll() {
		ArrayList<DrinkVO> li = null;
		Cursor cursor = dbHelper.query(SQL_TABLE, COLUMNS, null, null, null, null, null);
		if (cursor.getCount() == 0) {
			cursor.close();
			li = new ArrayList<DrinkVO>();
		} else {
			li = new ArrayList<DrinkVO>(cursor.getCount());
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				li.add(getByCursor(cursor));
			}
			cursor.close();
		}
		return li;
	}
	
	public ArrayList<DrinkVO> getByState(int state){
		ArrayList<DrinkVO> li = null;
		// The int is passed as its decimal string, so 0 becomes "0"; the upload service fetches
		// state 0 and, after its request succeeds, stores 1.
		Cursor cursor = dbHelper.query(SQL_TABLE, COLUMNS, " state = ? ", new String[]{""+state}, null, null, null);
		if (cursor.getCount() == 0) {
			cursor.close();
			li = new ArrayList<DrinkVO>();
		} else {
			li = new ArrayList<DrinkVO>(cursor.getCount());
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				li.add(getByCursor(cursor));
			}
			cursor.close();
		}
		return li;
	}
	
	public ArrayList<DrinkVO> getByCupIndex(int index){
		ArrayList<DrinkVO> li = null;
		// Newest first; the rows then pass through filter, so records with tds at or below 0 are
		// dropped after ordering.
		Cursor cursor = dbHelper.query(SQL_TABLE, COLUMNS, " cup = ? ", new String[]{""+index}, null, null, "drinktime DESC");
		if (cursor.getCount() == 0) {
			cursor.close();
			li = new ArrayList<DrinkVO>();
		} else {
			li = new ArrayList<DrinkVO>(cursor.getCount());
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				li.add(getByCursor(cursor));
			}
			cursor.close();
			li = filter(li);
		}
		return li;
	}

	/**
	 * Keeps only records with tds above 0 and preserves their order, e.g. tds 0, 35.5, -1 leaves
	 * only the 35.5 record; the input list is not modified.
	 */
	public ArrayList<DrinkVO> filter(ArrayList<DrinkVO> li){
		ArrayList<DrinkVO> listtemp=new ArrayList<DrinkVO>();
		for(int i=0;i<li.size();i++){
			if(li.get(i).getTds()>0){
				listtemp.add(li.get(i));
			}
		}
		return listtemp;
	}
	
	public ArrayList<DrinkVO> getNearDaysById(String uid,String startTime,String nowTime) {
		ArrayList<DrinkVO> li = null;
		// Both time bounds are inclusive here, unlike in getNearDaysByIdAndCup.
		String where = "userid = ? and (drinktime >= ? and drinktime <= ?)";
		Cursor cursor = dbHelper.query(SQL_TABLE, COLUMNS, where, new String[]{uid,startTime,nowTime}, null, null, null);
		if (cursor.getCount() == 0) {
			cursor.close();
			li = new ArrayList<DrinkVO>();
		} else {
			li = new ArrayList<DrinkVO>(cursor.getCount());
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				li.add(getByCursor(cursor));
			}
			cursor.close();
		}
		return li;
	}
	
	
	public ArrayList<DrinkVO> getNearDaysByIdAndCup(String uid,int cupIndex,String startTime,String nowTime) {
		ArrayList<DrinkVO> li = null;
		// Strict bounds: a record whose drinktime equals startTime or nowTime is excluded; results
		// are ordered oldest first.
		String where = "userid = ? and cup = ? and (drinktime > ? and drinktime < ?)";
		Cursor cursor = dbHelper.query(SQL_TABLE, COLUMNS, where, new String[]{uid,String.valueOf(cupIndex),startTime,nowTime}, null, null, "drinktime");
		if (cursor.getCount() == 0) {
			cursor.close();
			li = new ArrayList<DrinkVO>();
		} else {
			li = new ArrayList<DrinkVO>(cursor.getCount());
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				li.add(getByCursor(cursor));
			}
			cursor.close();
		}
		return li;
	}

	/**
	 * Matches on the item's own drinkid and rewrites every column, so all fields of item must be
	 * filled, not just the changed ones.
	 */
	public int update(DrinkVO item) {
		return dbHelper.update(SQL_TABLE, getFullValues(item), "drinkid = ?", new String[] {item.getDrinkid()});
	}

	public long insert(DrinkVO item) {
		return dbHelper.insert(SQL_TABLE, null, getFullValues(item));
	}

	public int delete(String id) {
		return dbHelper.delete(SQL_TABLE, "drinkid = ?", new String[] {id});
	}
	
	public int deleteAll() {
		return dbHelper.deleteAll(SQL_TABLE);
	}

	/** 添加方法
	 * @param item
	 * @return */
	public String add(DrinkVO item) {
		// Returns "" when item or its id is null; otherwise returns the id whether or not a row
		// was inserted, and an existing row is left untouched rather than updated.
		String id = "";
		if (item != null && item.getDrinkid() != null) {
			id = item.getDrinkid();
			DrinkVO userdb = getById(id);
			if (userdb == null) {
				insert(item);
			}
		}
		return id;
	}
	
	/**
	 * 更新方法
	 * @param item
	 * @return
	 */
	public long saveOrUpdate(DrinkVO item){
		long ret = 0;
		// Returns the update's row count when exactly one row has this id, else the insert result;
		// duplicate ids count as absent and lead to another insert.
		String id = item.getDrinkid();
    	DrinkVO temp = getById(id);
    	if(temp!=null){
    		ret = update(item);
    	}else{
    		ret = insert(item);
    	}
    	return ret;
	}

	/**
	 * Uses fixed indexes, so the cursor must come from a query with COLUMNS in that order.
	 */
	private DrinkVO getByCursor(Cursor cursor) {
		DrinkVO item = new DrinkVO();
		item.setDrinkid(cursor.getString(0));
		item.setUserid(cursor.getString(1));
		item.setDrinkwater(cursor.getInt(2));
		item.setDrinktime(cursor.getString(3));
		item.setEditstate(cursor.getInt(4));
		item.setState(cursor.getInt(5));
		item.setPlanid(cursor.getString(6));
		item.setLastmodify(cursor.getLong(7));
		item.setTemp(cursor.getFloat(8));
		item.setTds(cursor.getFloat(9));
		item.setCup(cursor.getInt(10));
		item.setTdscategory(cursor.getString(11));
		item.setTdsplace(cursor.getString(12));
		return item;
	}

	/**
	 * Includes drinkid, so update writes the key back unchanged.
	 */
	private ContentValues getFullValues(DrinkVO item) {
		ContentValues values = new ContentValues();
		values.put("drinkid", item.getDrinkid());
		values.put("userid", item.getUserid());
		values.put("drinkwater", item.getDrinkwater());
		values.put("drinktime", item.getDrinktime());
		values.put("editstate", item.getEditstate());
		values.put("state", item.getState());
		values.put("planid", item.getPlanid());
		values.put("lastmodify", item.getLastmodify());
		values.put("temp", item.getTemp());
		values.put("tds", item.getTds());
		values.put("cup", item.getCup());
		values.put("tdscategory", item.getTdscategory());
		values.put("tdsplace", item.getTdsplace());
		return values;
	}
}
