package com.pelbera.lingke.linke.model;

import android.database.sqlite.SQLiteDatabase;

import com.pelbera.lingke.linke.common.FHandler;

/**
 * ClassName:IFModel
 * Function: 数据库读写接口
 */
public interface IFModel {

    /**
     * 写入数据库
     */
    boolean writeDb(SQLiteDatabase db, FHandler handler);

    /**
     * 查询数据库
     */
    Object readDb(SQLiteDatabase db, FHandler handler);


    /**
     * 删除数据库
     */
    boolean delDb(SQLiteDatabase db, FHandler handler);


    /**
     * 更新数据库
     */
    boolean updateDb(SQLiteDatabase db, FHandler handler);

}
