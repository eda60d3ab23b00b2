/*
 * Runs insert, update, delete and query for the one table its TableApi describes, in database file
 * mDatabase.db. Insert and update take their values from tableApi.onConvert2ContentValues, so that
 * TableApi must wrap a bean; delete and query need only the table name. The table is created in
 * onCreate and again on every open, and a version change drops and recreates it empty. Each
 * operation fetches a handle, stores it in database and locks on it while calling it.
 */
package com.lordafen.complete.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库管理类
 **/
public class MyDataBaseHelper extends SQLiteOpenHelper implements DatabaseApi {

     public static String           DATABASE_NAME    = "mDatabase.db";
     /**
      * Raising this makes onUpgrade drop the table of the TableApi this helper was built with,
      * losing its rows.
      */
     public static int              DATABASE_VERSION = 3;
     private static final String    NULL_COLUMN      = "NULL_COLUMN";
     
     // a) 表对象
     private TableApi               tableApi;           
     
     // b) 数据库对象
     private SQLiteDatabase             database;

     public MyDataBaseHelper(Context context, TableApi tableApi) {
          super(context, DATABASE_NAME, null, DATABASE_VERSION);
          this.tableApi = tableApi;
     }

     @Override
     public void onCreate(SQLiteDatabase db) {
          db.execSQL("create table if not exists " + tableApi.getTableContent());
     }
 
     @Override
     public void onOpen(SQLiteDatabase db) {
          super.onOpen(db);
          // onCreate runs once per file, so this lets a second TableApi sharing mDatabase.db still
          // get its table on a later open.
          db.execSQL("create table if not exists " + tableApi.getTableContent());
     }

     @Override
     public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
          // Only the current tableApi's table is dropped; other tables in the same file keep their
          // old schema and rows.
          db.execSQL("drop table if exists " + tableApi.getTableName());
          db.execSQL("create table if not exists " + tableApi.getTableContent());
     }
     
     // 直接关闭数据库
     @Override
     public void onDataBaseClose() {
          super.close();
     }

     @Override
     public long onUpdate(String whereClause, String[] whereArgs) {
          database = getWritableDatabase();
          // Threads calling these methods on the same handle object wait for each other here.
          synchronized (database) {
               return database.update(tableApi.getTableName(), tableApi.onConvert2ContentValues(),
                         whereClause, whereArgs);
          }
     }

     public long onUpdate(String column, String value) {
          // Example: onUpdate("b", "42") updates rows where b=? with 42 bound as the argument, not
          // spliced into the SQL.
          return onUpdate(column + "=?", new String[] { value });
     }

     @Override
     public long onInsert() {
          database = getWritableDatabase();
          synchronized (database) {
               // Returns the new row id, or -1 if the insert fails.
               return database.insert(tableApi.getTableName(), NULL_COLUMN, tableApi.onConvert2ContentValues());
          }
     }

     @Override
     public int onDelete(String whereClause, String[] whereArgs) {
          database = getWritableDatabase();
          synchronized (database) {
               return database.delete(tableApi.getTableName(), whereClause, whereArgs);
          }
     }

     @Override
     public Cursor onQuery(String selection, String[] selectionArgs) {
          database = getReadableDatabase();
          synchronized (database) {
               // A null column list selects all columns; the cursor leaves this method open and
               // positioned before its first row, so the caller must close it.
               return database.query(tableApi.getTableName(), null,
                         selection, selectionArgs, null, null, null);
          }
     }
}
