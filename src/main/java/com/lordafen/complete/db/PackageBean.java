/*
 * Maps one package record to and from table t4: static helpers build create, drop, select and
 * delete SQL, conver2Datas reads a cursor row into a bean, and conver2ContentValues builds values
 * for all six data columns. The column letters run a, b, c, e, f, g, skipping d. sql$selectObject
 * returns the matching rows with the newest finish time first.
 */
package com.lordafen.complete.db;

import android.content.ContentValues;
import android.database.Cursor;

public class PackageBean {
     
     // === 表字段（a=包名，b=任务id，c=软件id，e=完成时间，f=渠道id，g=通知Id）
     public static final String  PACKAGE     = "a";
     public static final String  TASKID      = "b";
     public static final String  SOFTID      = "c";
     public static final String  FINISH_TIME = "e";
     public static final String  CHANNEL     = "f";
     public static final String  NOTIFYID    = "g";
     
     public static final String  TABLE       = "t4";               // 表名称
     public static final int     VERSION     = 3;                  // 版本号
      
     public static final String sql$createTable() {
          String table = "create table if not exists " + TABLE + " (";
          table += "id INTEGER PRIMARY KEY AUTOINCREMENT,";
          table += PACKAGE + " TEXT,";
          table += TASKID + " TEXT,";
          table += SOFTID + " TEXT,";
          // SQLite has no LONG type; a declared type like this gets NUMERIC affinity, which still
          // keeps whole numbers as integers.
          table += FINISH_TIME + " LONG,";
          table += CHANNEL + " INTEGER,";
          table += NOTIFYID + " INTEGER)";

          return table;
     }
     
     public static final String sql$dropTable() {
          return "drop table if exists " + TABLE;
     }
     
     // 单引号转义，防止SQL注入
     public static String sql$deleteObject(String pkg) {
          // A null pkg becomes the text null inside quotes. Example: ab'c gives a='ab''c'.
          return PACKAGE + "=" + "'" + (pkg == null ? null : pkg.replace("'", "''")) + "'";
     }
       
     public static String sql$selectObject(String pkg) { 
          // order by e desc puts the latest finish time first, so the first row read is the
          // newest.
          return "select * from " + TABLE + " where " + PACKAGE + "='"
                    + (pkg == null ? null : pkg.replace("'", "''")) + "' order by " + FINISH_TIME + " desc";
     }
     
     public static String sql$selectAll() {
          return "select * from " + TABLE;
     }
     
     // ====================================
     
     public String  pkgName;
     
     public String  taskId;
     
     public String  softId;
     
     /**
      * Boxed Long, so time may be null, and conver2ContentValues then stores NULL in e.
      */
     public Long    time;    // 完成时间
     
     public int     channel;
     
     public int     notifyId;
     
     // 数据库相关
     
     // 将 Cursor 转换  为 PackageBean
     public static PackageBean conver2Datas(Cursor cursor) {
          PackageBean pBean = null;
          if (cursor != null) {
               pBean = new PackageBean();
               pBean.pkgName = cursor.getString(cursor.getColumnIndex(PACKAGE));
               pBean.taskId  = cursor.getString(cursor.getColumnIndex(TASKID));
               pBean.softId  = cursor.getString(cursor.getColumnIndex(SOFTID));
               // getLong returns a primitive, so time is never null after this read.
               pBean.time    = cursor.getLong(cursor.getColumnIndex(FINISH_TIME));
               pBean.channel = cursor.getInt(cursor.getColumnIndex(CHANNEL));
               pBean.notifyId = cursor.getInt(cursor.getColumnIndex(NOTIFYID));
          }
          return pBean;
     }
     
     // 将 PackageBean 转换 为 ContentValues
     public ContentValues conver2ContentValues() {
          ContentValues values = new ContentValues();
          values.put(PACKAGE, pkgName);
          values.put(TASKID, taskId);
          values.put(SOFTID, softId);
          values.put(FINISH_TIME, time);
          values.put(CHANNEL, channel);
          values.put(NOTIFYID, notifyId);
          return values;
     }
}
