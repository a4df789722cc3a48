package com.solvalix.cupcx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: the user, bound cups, drink plan and drink record tables that the *OP
 * classes read by column index, so the columns keep the order they list. Every instance uses the
 * one open helper of the database file, so all OP objects and threads share one connection pool.
 */
public class DataBaseHelper {

	private static final String DB_NAME = "cupcx.db";
	private static final int DB_VERSION = 1;
	private static SQLiteOpenHelper shared;
	private static String sharedPath;

	private final SQLiteOpenHelper helper;

	public DataBaseHelper(Context context) {
		String path = context.getDatabasePath(DB_NAME).getPath();
		synchronized (DataBaseHelper.class) {
			if (!path.equals(sharedPath)) {
				if (shared != null) {
					shared.close();
				}
				shared = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
					@Override
					public void onCreate(SQLiteDatabase db) {
						createTables(db);
					}

					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
						createTables(db);
					}
				};
				sharedPath = path;
			}
			helper = shared;
		}
	}

	private static void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS USERLIST (id TEXT, userid TEXT UNIQUE, username TEXT, pinyin TEXT,"
				+ " startletter TEXT, userpwd TEXT, uheader TEXT, sex TEXT, birthday TEXT, post TEXT, height TEXT,"
				+ " weight TEXT, phone TEXT, email TEXT, joindate TEXT, level TEXT, mark TEXT, planid TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS BINDLIST (userid TEXT, devicename TEXT, deviceaddress TEXT UNIQUE,"
				+ " type INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS PLANLIST (planid TEXT UNIQUE, title TEXT, image INTEGER, total TEXT,"
				+ " every TEXT, times TEXT, state INTEGER, reason TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS DRINKLIST (drinkid TEXT UNIQUE, userid TEXT, drinkwater INTEGER,"
				+ " drinktime TEXT, editstate INTEGER, state INTEGER, planid TEXT, lastmodify INTEGER, temp REAL,"
				+ " tds REAL, cup INTEGER, tdscategory TEXT, tdsplace TEXT)");
	}

	/** Never null: a query that finds nothing gives an empty cursor. */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		return helper.getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return helper.getWritableDatabase().insert(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return helper.getWritableDatabase().update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return helper.getWritableDatabase().delete(table, whereClause, whereArgs);
	}

	/** Empties the table; returns the number of rows removed. */
	public int deleteAll(String table) {
		return helper.getWritableDatabase().delete(table, "1", null);
	}
}
