/*
 * Describes table t4 to MyDataBaseHelper through TableApi, wrapping a PackageBean for insert and
 * update and reading rows back into plain PackageBean objects. It redeclares the column names it
 * inherits, maps notifyId to d where PackageBean uses g, and has no channel column, so the two
 * classes do not share a layout.
 */
package com.lordafen.complete.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 安装列表
 **/
public class PackageTable extends PackageBean implements TableApi {
 
     // === 表名称 ===
     private static String TABLE_NAME = "t4";
     
     // === 表字段 ===
     public static String PACKAGE = "a";
     public static String TASKID = "b";
     public static String SOFTID = "c";
     /**
      * Hides PackageBean.NOTIFYID (g); every NOTIFYID used in this class means d.
      */
     public static String NOTIFYID = "d";
     public static String FINISH_TIME = "e";
     
     /**
      * Built once at class load; describes t4 keyed on _id with no column f.
      */
     private static String TABLE_CONTENT = TABLE_NAME + " ("
               + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
               + PACKAGE + " VARCHAR,"
               + TASKID + " VARCHAR,"
               + SOFTID + " VARCHAR,"
               + FINISH_TIME + " LONG,"
               + NOTIFYID + " INTEGER)";

     private PackageBean packageBean;

     public PackageTable() {
     }

     public PackageTable(PackageBean packageBean) {
          this.packageBean = packageBean;
     }

     @Override
     public String getTableName() {
          return TABLE_NAME;
     } 

     @Override
     public String getTableContent() {
          return TABLE_CONTENT;
     }

     // 将bean对象转化为数据库字段
     @Override
     public ContentValues onConvert2ContentValues() {
          ContentValues values = new ContentValues();
          // channel is not written; with a null packageBean, as after the no-argument constructor,
          // this throws NullPointerException.
          values.put(PACKAGE, packageBean.pkgName);
          values.put(TASKID, packageBean.taskId);
          values.put(SOFTID, packageBean.softId);
          values.put(FINISH_TIME, packageBean.time);
          values.put(NOTIFYID, packageBean.notifyId);
          return values;
     }

     @Override
     public Object onConvert2Object(Cursor cursor) {
          PackageBean pBean = null;
          if (cursor != null) {
               pBean = new PackageBean();
               pBean.pkgName = cursor.getString(cursor.getColumnIndex(PACKAGE));
               pBean.taskId = cursor.getString(cursor.getColumnIndex(TASKID));
               pBean.softId = cursor.getString(cursor.getColumnIndex(SOFTID));
               // channel stays 0 in the returned bean, as this layout of t4 has no column for it.
               pBean.time = cursor.getLong(cursor.getColumnIndex(FINISH_TIME));
               pBean.notifyId = cursor.getInt(cursor.getColumnIndex(NOTIFYID));
          }
          return pBean;
     }
}
