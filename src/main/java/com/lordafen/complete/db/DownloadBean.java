/*
 * Maps one download record to and from table t2: static helpers build the create, drop, select and
 * delete SQL text, conver2Datas reads a cursor row into a bean, and conver2ContentValues turns a
 * bean back into column values. Both directions use the same column constants a to o, so renaming
 * one changes the schema, the reads and the writes together. The fields url, pn, rate, imageView,
 * id, isStop and at are not persisted by either conversion.
 */
package com.lordafen.complete.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 数据库-下载表
 **/
public class DownloadBean implements Serializable {

     private static final long serialVersionUID = -7060210544600464481L;

     // === 表字段 ===
     public static final String SOFTID = "a";          // 软件ID
     public static final String TASKID = "b";          // 任务ID
     public static final String PATH = "c";            // 文件路径
     public static final String NAME = "d";            // 文件名称
     public static final String DOWN_URL = "e";        // 下载url
     public static final String PACKAGE = "f";         // 包名称
     public static final String DOWN_SIZE = "g";       // 已下载大小
     public static final String TOTAL_SIZE = "h";      // 总大小
     public static final String STATUS = "i";          // 状态
     public static final String IS_SILENT = "j";       // 是否静默安装
     public static final String NOTIFYID = "k";        // 通知标志
     public static final String TYPE = "l";            // 应用类型
     public static final String SOURCE = "m";          // 来源
     public static final String SILENT_INSTALL = "n";  // 是否静默安装
     public static final String ICON_PATH = "o";       // icon路径

     public static final int    VERSION        = 3;                     // 版本号

     /**
      * Same table name as DownloadTable, whose schema differs (key _id, no column i); since both
      * create statements use if not exists, whichever schema a database file already holds is the
      * one kept.
      */
     public static final String TABLE          = "t2";                  // 表
     
     /**
      * Builds the create statement: an autoincrementing key id followed by the fifteen data
      * columns a to o. The if-not-exists form lets DBHelper.onOpen run it on every open without
      * failing.
      */
     public static final String sql$createTable() {
          String table = "create table if not exists " + TABLE + " (";
          table += "id INTEGER PRIMARY KEY AUTOINCREMENT,";
          table += SOFTID + " TEXT,";
          table += TASKID + " TEXT,";
          table += PATH + " TEXT,";
          table += NAME + " TEXT,";
          table += DOWN_URL + " TEXT,";
          table += PACKAGE + " TEXT,";
          table += DOWN_SIZE + " INTEGER,";
          table += TOTAL_SIZE + " INTEGER,";
          table += STATUS + " INTEGER,";
          table += IS_SILENT + " TEXT,";
          table += NOTIFYID + " INTEGER,";
          table += TYPE + " TEXT,";
          table += SOURCE + " TEXT,";
          table += SILENT_INSTALL + " TEXT,";
          table += ICON_PATH + " TEXT)";

          return table;
     }

     public static final String sql$dropTable() {
          return "drop table if exists " + TABLE;
     }
 
     public static String sql$selectAll() {
          return "select * from " + TABLE;
     }

     // 单引号转义，防止SQL注入
     public static String sql$selectObject(String softId) { 
          // A null softId is concatenated as the text null, giving a='null' rather than an IS NULL
          // test. Example: ab'c becomes where a='ab''c'.
          return "select * from " + TABLE + " where " + SOFTID + "='"
                    + (softId == null ? null : softId.replace("'", "''")) + "'";
     }

     public static String sql$deleteObject(String softId) {
          // Returns only the where clause, which suits DBHelper.delete since it takes a bare
          // clause; quoting and null handling match sql$selectObject.
          return SOFTID + "='" + (softId == null ? null : softId.replace("'", "''")) + "'";
     }
    
     /**
      * Not stored or read by the conversions; column e goes through downUrl.
      */
     public String              url; // 下载url
     public String              pn;
     /**
      * Sizes are ints, so a length above 2147483647 cannot be held in downSize or totalSize.
      */
     public int                 downSize = 0; // 已下载大小
     public int                 notifyId; // 通知标志
     public int                 rate = 0;
     public int                 totalSize; // 总大小
     public int                 status; // 状态
     public ImageView           imageView;
     public String              id;
     public boolean             isStop;
     public String              taskId; // 任务ID
     public String              path; // save Local Path
     public String              name; // 文件名称
     public String              at;
     public String              type; // 应用类型
     public String              downUrl; // 下载url
     public String              iconPath; // icon路径
     public String              source; // 来源
     /**
      * Both isSilent (column j) and silentInstall (column n) are stored, each in its own column.
      */
     public String              isSilent; // 是否静默安装
     public String              softId; // 软件ID
     public String              pkgName; // 包名称
     public String              silentInstall; // 是否静默安装
     
     /** 数据库相关 */
     
     // 将 Cursor 转换  为 DownloadBean
     public static DownloadBean conver2Datas(Cursor cursor) {
          // The cursor must sit on a row that has every column from a to o, as select * returns.
          DownloadBean dBean = null;
          // A null cursor yields null instead of a bean.
          if (cursor != null) {
               dBean = new DownloadBean();
               dBean.taskId = cursor.getString(cursor.getColumnIndex(TASKID));
               dBean.softId = cursor.getString(cursor.getColumnIndex(SOFTID));
               dBean.path = cursor.getString(cursor.getColumnIndex(PATH));
               dBean.name = cursor.getString(cursor.getColumnIndex(NAME));
               dBean.downUrl = cursor.getString(cursor.getColumnIndex(DOWN_URL));
               dBean.pkgName = cursor.getString(cursor.getColumnIndex(PACKAGE));
               dBean.downSize = cursor.getInt(cursor.getColumnIndex(DOWN_SIZE));
               dBean.totalSize = cursor.getInt(cursor.getColumnIndex(TOTAL_SIZE));
               dBean.status = cursor.getInt(cursor.getColumnIndex(STATUS));
               dBean.isSilent = cursor.getString(cursor.getColumnIndex(IS_SILENT));
               dBean.notifyId = cursor.getInt(cursor.getColumnIndex(NOTIFYID));
               dBean.type = cursor.getString(cursor.getColumnIndex(TYPE));
               dBean.source = cursor.getString(cursor.getColumnIndex(SOURCE));
               dBean.silentInstall = cursor.getString(cursor.getColumnIndex(SILENT_INSTALL));
               dBean.iconPath = cursor.getString(cursor.getColumnIndex(ICON_PATH));
          }
          return dBean;
     }
     
     // 将 DownloadBean 转换 为 ContentValues
     public ContentValues conver2ContentValues() {
          // Writes only the columns a to o. Status i is included here, unlike in DownloadTable.
          ContentValues values = new ContentValues();
          // Every field is put even when null, so an update built from these values overwrites all
          // of columns a to o and sets any null field's column to NULL.
          values.put(TASKID, taskId);
          values.put(SOFTID, softId);
          values.put(PATH, path);
          values.put(NAME, name);
          values.put(DOWN_URL, downUrl); 
          values.put(PACKAGE, pkgName);
          values.put(DOWN_SIZE, downSize); 
          values.put(TOTAL_SIZE, totalSize);
          values.put(STATUS, status);
          values.put(IS_SILENT, isSilent);
          values.put(NOTIFYID, notifyId);
          values.put(TYPE, type);
          values.put(SOURCE, source);
          values.put(SILENT_INSTALL, silentInstall);
          values.put(ICON_PATH, iconPath); 
          return values;
     }
}
