/*
 * Describes table t2 to MyDataBaseHelper through TableApi: it supplies the table name, the text
 * that follows create table if not exists, and both conversions. Built with a DownloadBeans, it
 * wraps that bean for insert and update; built with no argument, its bean is null, so
 * getTableName, getTableContent and onConvert2Object still work but onConvert2ContentValues throws
 * NullPointerException. Its inherited DownloadBeans fields are never used; every value goes
 * through the wrapped downloadBean.
 */
package com.lordafen.complete.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 下载列表（数据库）
 **/
public class DownloadTable extends DownloadBeans implements TableApi {

     public static final long serialVersionUID = 10001l;
      
     // === 表字段 ===
     public static String TABLE_NAME    = "t2",  // 表名称

            SOFTID = "a",         // 软件ID
            TASKID = "b",         // 任务ID
            PATH = "c",           // 文件路径
            NAME = "d",           // 文件名称
            DOWN_URL = "e",       // 下载url
            PACKAGE = "f",        // 包名称
            DOWN_SIZE = "g",      // 已下载大小
            TOTAL_SIZE = "h",     // 总大小
            IS_SILENT = "j",      // 是否静默安装
            NOTIFYID = "k",       // 通知标志
            TYPE = "l",           // 应用类型
            SOURCE = "m",         // 来源
            SILENT_INSTALL = "n", // 是否静默安装
            ICON_PATH = "o";      // icon路径
     
     /**
      * Omits column i and keys on _id, unlike DownloadBean.sql$createTable for the same table name
      * t2. MyDataBaseHelper prefixes this with create table if not exists.
      */
     private static String TABLE_CONTENT = TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
               + DownloadTable.SOFTID + " VARCHAR,"
               + DownloadTable.TASKID + " VARCHAR,"
               + DownloadTable.PATH + " VARCHAR,"
               + DownloadTable.NAME + " VARCHAR,"
               + DownloadTable.DOWN_URL + " VARCHAR,"
               + DownloadTable.PACKAGE + " VARCHAR,"
               + DownloadTable.DOWN_SIZE + " INTEGER,"
               + DownloadTable.TOTAL_SIZE + " INTEGER,"
               + DownloadTable.IS_SILENT + " VARCHAR,"
               + DownloadTable.NOTIFYID + " INTEGER,"
               + DownloadTable.TYPE + " VARCHAR,"
               + DownloadTable.SOURCE + " VARCHAR,"
               + DownloadTable.SILENT_INSTALL + " VARCHAR,"
               + DownloadTable.ICON_PATH + " VARCHAR)";

     /**
      * The bean read by onConvert2ContentValues; null after the no-argument constructor.
      */
     private DownloadBeans downloadBean;

     public DownloadTable() {
     }
     
     public DownloadTable(DownloadBeans downloadBeans) {
          downloadBean = downloadBeans;
     }
     
     // 对应数据库表名称
     @Override
     public String getTableName() {
          return TABLE_NAME;
     }
     
     // 对应数据库表字段内容
     @Override
     public String getTableContent() {
          return TABLE_CONTENT;
     }

     // 将bean对象转化为数据库字段
     @Override
     public ContentValues onConvert2ContentValues() {
          ContentValues values = new ContentValues();
          // Every column is put even when null, so MyDataBaseHelper.onUpdate writes all fourteen
          // columns from the bean, not only the changed ones.
          values.put(SOFTID, downloadBean.softId);
          values.put(TASKID, downloadBean.taskId);
          values.put(PATH, downloadBean.path);
          values.put(NAME, downloadBean.name);
          values.put(DOWN_URL, downloadBean.downUrl);
          values.put(PACKAGE, downloadBean.pkgName); 
          values.put(DOWN_SIZE, downloadBean.downSize);
          values.put(TOTAL_SIZE, downloadBean.totalSize);
          values.put(IS_SILENT, downloadBean.isSilent);
          values.put(NOTIFYID, downloadBean.notifyId);
          values.put(TYPE, downloadBean.type);
          values.put(SOURCE, downloadBean.source);
          values.put(SILENT_INSTALL, downloadBean.silentInstall);
          values.put(ICON_PATH, downloadBean.iconPath);
          
          return values;
     }
      
     // 将Cursor对象转换为bean对象
     @Override
     public Object onConvert2Object(Cursor cursor) {
          // Returns a plain DownloadBeans typed as Object, so the result needs a cast; a null
          // cursor yields null.
          DownloadBeans dBean = null;
          if (cursor != null) {
               dBean = new DownloadBeans();
               // Reads only the current row; the cursor from MyDataBaseHelper.onQuery starts
               // before its first row, so it must be moved onto a row first.
               dBean.softId = cursor.getString(cursor.getColumnIndex(SOFTID));
               dBean.taskId = cursor.getString(cursor.getColumnIndex(TASKID));
               dBean.path = cursor.getString(cursor.getColumnIndex(PATH));
               dBean.name = cursor.getString(cursor.getColumnIndex(NAME));
               dBean.downUrl = cursor.getString(cursor.getColumnIndex(DOWN_URL));
               dBean.pkgName = cursor.getString(cursor.getColumnIndex(PACKAGE));
               dBean.downSize = cursor.getInt(cursor.getColumnIndex(DOWN_SIZE));
               dBean.totalSize = cursor.getInt(cursor.getColumnIndex(TOTAL_SIZE));
               dBean.isSilent = cursor.getString(cursor.getColumnIndex(IS_SILENT));
               dBean.notifyId = cursor.getInt(cursor.getColumnIndex(NOTIFYID));
               dBean.type = cursor.getString(cursor.getColumnIndex(TYPE));
               dBean.source = cursor.getString(cursor.getColumnIndex(SOURCE));
               dBean.silentInstall = cursor.getString(cursor.getColumnIndex(SILENT_INSTALL));
               dBean.iconPath = cursor.getString(cursor.getColumnIndex(ICON_PATH));
          }
          return dBean;
     }
     
}
