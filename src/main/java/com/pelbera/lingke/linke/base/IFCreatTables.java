/*
 * Table-creation callbacks mirroring SQLiteOpenHelper's onCreate and onUpgrade, receiving the open
 * database and the version numbers.
 */
package com.pelbera.lingke.linke.base;

import android.database.sqlite.SQLiteDatabase;

/**
 * 建表接口
 *
 */
public interface IFCreatTables {
    public void onCreate(SQLiteDatabase db);
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
