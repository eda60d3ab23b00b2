package com.lordafen.complete.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 数据库表接口
 **/
public interface TableApi {

     public abstract String getTableName();

     public abstract String getTableContent();

     public abstract ContentValues onConvert2ContentValues();

     public abstract Object onConvert2Object(Cursor cursor);
}
