/*
 * Wraps a database file holding one table whose name and create statement the caller supplies.
 * Each open call closes any earlier handle and stores a fresh one in sqlDb, and query, insert,
 * delete and update all act on that stored handle, so openWritable or openReadable must run first.
 * The table is made on every open rather than in onCreate, so the supplied statement needs an
 * if-not-exists form to succeed a second time.
 */
package com.lordafen.complete.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper { 

     public static final int     VERSION           = 4;

     private static final String DBName            = "wDatabase.db";
     
     private static final String DB_NULL_COLUMN    = "NULL_COLUMN";
     
     private SQLiteDatabase      sqlDb;

     public String               tableName;
     
     private String              createTable;

     public DBHelper(Context context, String tName, Integer version, String sql) {
          super(context, DBName, null, version);
          tableName = tName;
          createTable = sql;
     }

     @Override
     public void onCreate(SQLiteDatabase db) {

     }
 
     @Override
     public void onOpen(SQLiteDatabase db) {
          super.onOpen(db);
          // Runs on every open, so the table exists before use even though onCreate makes nothing.
          db.execSQL(createTable);
     }
     
     @Override
     public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
          // A version change drops the table with all its rows and recreates it empty.
          db.execSQL("drop table if exists " + tableName);
          db.execSQL(createTable);
     }
      
     @Override
     public void close() {
          // sqlDb is null until the first open; the helper's own close then shuts the database it
          // manages.
          if (sqlDb != null)
               sqlDb.close();
          super.close();
     }
     
     public void openWritable() {
          // Closing first releases the handle from an earlier open before a new one is stored.
          close();
          sqlDb = this.getWritableDatabase(); 
     }
     
     public void openReadable() {
          close();
          sqlDb = this.getReadableDatabase(); 
     }

     // Cursor是游标，它像一列迭代器一样，指向着数据—多行记录中的某一行
     // 拥有许多方法：例如isBeforeFirst()、moveToFirst()等、moveToNext()
     public Cursor query(String str) {
          return sqlDb.rawQuery(str, null); 
     }
     
     public long insert(ContentValues values) {
          // Passing a null-column name lets an empty ContentValues still form a valid insert; the
          // result is the new row id, or -1 on error.
          return sqlDb.insert(tableName, DB_NULL_COLUMN, values);
     }
     
     public int delete(String whereClause) {
          // whereClause is used as-is with no bound arguments; a null clause deletes every row.
          return sqlDb.delete(tableName, whereClause, null); 
     }
     
     public int update(ContentValues values, String whereClause, String[] whereArgs) {
          return sqlDb.update(tableName, values, whereClause, whereArgs); 
     }
}
