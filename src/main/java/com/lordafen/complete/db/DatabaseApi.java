package com.lordafen.complete.db;

import android.database.Cursor;

/**
 * 数据库操作接口
 **/
public interface DatabaseApi {

     public abstract long onInsert();

     public abstract long onUpdate(String whereClause, String[] whereArgs);

     public abstract int onDelete(String whereClause, String[] whereArgs);

     public abstract Cursor onQuery(String selection, String[] selectionArgs);

     public abstract void onDataBaseClose();
}
