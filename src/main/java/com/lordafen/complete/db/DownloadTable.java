package com.lordafen.complete.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 下载列表（数据库）
 **/
public class DownloadTable extends DownloadBeans implements TableApi {

     /**
      * Separate from the parent's serialVersionUID. Keep it fixed for serialized instances of this
      * class.
      */
     public static final long serialVersionUID = 10001l;
      
     // === 表字段 ===
     public static String TABLE_NAME    = "t2",  // 表名称

            A = "a",   // 软件ID
            B = "b",   // 任务ID
            C = "c",   // 文件路径
            D = "d",   // 文件名称
            E = "e",   // 下载url
            F = "f",   // 包名称
            G = "g",   // 已下载大小
            H = "h",   // 总大小
            J = "j",   // 是否静默安装
            K = "k",   // 通知标志
            L = "l",   // 应用类型
            M = "m",   // 来源
            N = "n",   // 是否静默安装
            O = "o";   // icon路径
     
     /**
      * Built once, when the class loads, from the current names. Reassigning TABLE_NAME or a
      * column name later does not change it. The create prefix is left out because
      * MyDataBaseHelper adds it. Unlike DownloadBean, this schema has _id and no status column.
      */
     private static String TABLE_CONTENT = TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
               + DownloadTable.A + " VARCHAR,"
               + DownloadTable.B + " VARCHAR,"
               + DownloadTable.C + " VARCHAR,"
               + DownloadTable.D + " VARCHAR,"
               + DownloadTable.E + " VARCHAR,"
               + DownloadTable.F + " VARCHAR,"
               + DownloadTable.G + " INTEGER,"
               + DownloadTable.H + " INTEGER,"
               + DownloadTable.J + " VARCHAR,"
               + DownloadTable.K + " INTEGER,"
               + DownloadTable.L + " VARCHAR,"
               + DownloadTable.M + " VARCHAR,"
               + DownloadTable.N + " VARCHAR,"
               + DownloadTable.O + " VARCHAR)";

     /**
      * The conversions read and write this wrapped bean, not the fields inherited from
      * DownloadBeans.
      */
     private DownloadBeans downloadBean;

     /**
      * Leaves downloadBean null, so only the table name, the schema and onConvert2Object can be
      * used.
      */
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
          // Needs a bean from the other constructor. Status and rate are not stored.
          ContentValues values = new ContentValues();
          values.put(A, downloadBean.softId);
          values.put(B, downloadBean.taskId);
          values.put(C, downloadBean.path);
          values.put(D, downloadBean.name);
          values.put(E, downloadBean.downUrl);
          values.put(F, downloadBean.pkgName); 
          values.put(G, downloadBean.downSize);
          values.put(H, downloadBean.totalSize);
          values.put(J, downloadBean.isSilent);
          values.put(K, downloadBean.notifyId);
          values.put(L, downloadBean.type);
          values.put(M, downloadBean.source);
          values.put(N, downloadBean.silentInstall);
          values.put(O, downloadBean.iconPath);
          
          return values;
     }
      
     // 将Cursor对象转换为bean对象
     @Override
     public Object onConvert2Object(Cursor cursor) {
          // Returns a plain DownloadBeans, not a DownloadTable. The cursor must sit on a row that
          // has all fourteen columns.
          DownloadBeans dBean = null;
          if (cursor != null) {
               dBean = new DownloadBeans();
               dBean.softId = cursor.getString(cursor.getColumnIndex(A));
               dBean.taskId = cursor.getString(cursor.getColumnIndex(B));
               dBean.path = cursor.getString(cursor.getColumnIndex(C));
               dBean.name = cursor.getString(cursor.getColumnIndex(D));
               dBean.downUrl = cursor.getString(cursor.getColumnIndex(E));
               dBean.pkgName = cursor.getString(cursor.getColumnIndex(F));
               dBean.downSize = cursor.getInt(cursor.getColumnIndex(G));
               dBean.totalSize = cursor.getInt(cursor.getColumnIndex(H));
               dBean.isSilent = cursor.getString(cursor.getColumnIndex(J));
               dBean.notifyId = cursor.getInt(cursor.getColumnIndex(K));
               dBean.type = cursor.getString(cursor.getColumnIndex(L));
               dBean.source = cursor.getString(cursor.getColumnIndex(M));
               dBean.silentInstall = cursor.getString(cursor.getColumnIndex(N));
               dBean.iconPath = cursor.getString(cursor.getColumnIndex(O));
          }
          return dBean;
     }
     
}
