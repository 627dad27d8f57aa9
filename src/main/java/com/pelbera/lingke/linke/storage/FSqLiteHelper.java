/*
 * Opens the app's SQLite database and runs read, write, update or delete requests by handing the
 * open database to an IFModel. getInstance builds one shared helper, openDB caches a writable
 * handle in dbBase, and execute or executeReturn picks the IFModel method from the DB_* code.
 * Table creation and upgrades go to whatever IFCreatTables was set, so it must be set before the
 * database is first opened.
 */
package com.pelbera.lingke.linke.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.base.IFCreatTables;
import com.pelbera.lingke.linke.common.FHandler;
import com.pelbera.lingke.linke.model.IFModel;

public class FSqLiteHelper extends SQLiteOpenHelper {

	public static final int DB_READ = 1; // 读数据
	public static final int DB_WRITE = 2; // 写数据
	public static final int DB_UPDATE = 3; // 更新数据
	public static final int DB_DEL = 4; // 删除数据
	/**
	 * Double-checked locking, where volatile makes the built helper visible to other threads once
	 * it is assigned.
	 */
	public static volatile FSqLiteHelper instance = null;
	public SQLiteDatabase dbBase = null;
	public IFCreatTables ifCreatTables;

	public FSqLiteHelper(Context context) {
		super(context, LinKeApp.DB_NAME, null, LinKeApp.DB_VERSION);
	}

	public static FSqLiteHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (FSqLiteHelper.class) {
				if (instance == null) {
					instance = new FSqLiteHelper(context);
				}
			}
		}
		return instance;
	}

	public void openDB() {
		if (dbBase == null || dbBase.isOpen() == false) {
			// Reopens through the shared instance, so getInstance must have run first, and a
			// closed handle is replaced rather than reused.
			dbBase = instance.getWritableDatabase();
		}
	}

	public void closeDb() {
		if (dbBase != null && dbBase.isOpen()) {
			dbBase.close();
		}
	}

	public void setIFCreatTables(IFCreatTables creatTables) {
		ifCreatTables = creatTables;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		if (ifCreatTables != null) {
			ifCreatTables.onCreate(db);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (ifCreatTables != null) {
			ifCreatTables.onUpgrade(db, oldVersion, newVersion);
		}
	}

	/**
	 * 操作数据库数据
	 */
	public void execute(IFModel dbHelper, FHandler handler, int operatingState) {
		executeReturn(dbHelper, handler, operatingState);
	}

	/**
	 * 操作数据库数据,返回读取数据结果
	 */
	public Object executeReturn(IFModel dbHelper, FHandler handler,
			int operatingState) {
		Object o = null;
		// Returns null when no model is given, when openDB has not run, or when the code is
		// outside 1–4. For example, code 2 calls writeDb and returns its result.
		if (dbHelper != null && dbBase != null) {
			switch (operatingState) {
			case DB_READ:
				o = dbHelper.readDb(dbBase, handler);
				break;
			case DB_WRITE:
				o = dbHelper.writeDb(dbBase, handler);
				break;
			case DB_UPDATE:
				o = dbHelper.updateDb(dbBase, handler);
				break;
			case DB_DEL:
				o = dbHelper.delDb(dbBase, handler);
				break;
			default:
				break;
			}
		}
		return o;
	}

}
