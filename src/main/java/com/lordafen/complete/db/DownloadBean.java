package com.lordafen.complete.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 数据库-下载表
 **/
public class DownloadBean implements Serializable {

     /**
      * Keep this fixed so previously serialized instances still deserialize.
      */
     private static final long serialVersionUID = -7060210544600464481L;

     // === 表字段 ===
     public static final String A = "a";                   // 软件ID
     /**
      * Columns a to o. conver2Datas and conver2ContentValues must use the same names as
      * sql$createTable.
      */
     public static final String B = "b";                   // 任务ID
     public static final String C = "c";                   // 文件路径
     public static final String D = "d";                   // 文件名称
     public static final String E = "e";                   // 下载url
     public static final String F = "f";                   // 包名称
     public static final String G = "g";                   // 已下载大小
     public static final String H = "h";                   // 总大小
     public static final String I = "i";                   // 状态
     public static final String J = "j";                   // 是否静默安装
     public static final String K = "k";                   // 通知标志
     public static final String L = "l";                   // 应用类型
     public static final String M = "m";                   // 来源
     public static final String N = "n";                   // 是否静默安装
     public static final String O = "o";                   // icon路径

     public static final int    VERSION        = 3;                     // 版本号

     public static final String TABLE          = "t2";                  // 表
     
     /**
      * Returns a complete create statement, safe to repeat because of "if not exists".
      */
     public static final String sql$createTable() {
          String table = "create table if not exists " + TABLE + " (";
          table += "id INTEGER PRIMARY KEY AUTOINCREMENT,";
          table += A + " TEXT,";
          table += B + " TEXT,";
          table += C + " TEXT,";
          table += D + " TEXT,";
          table += E + " TEXT,";
          table += F + " TEXT,";
          table += G + " INTEGER,";
          table += H + " INTEGER,";
          table += I + " INTEGER,";
          table += J + " TEXT,";
          table += K + " INTEGER,";
          table += L + " TEXT,";
          table += M + " TEXT,";
          table += N + " TEXT,";
          table += O + " TEXT)";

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
          // Doubling quotes keeps the value inside the literal, for example a'b becomes 'a''b'. A
          // null softId becomes the text 'null'.
          return "select * from " + TABLE + " where " + A + "='"
                    + (softId == null ? null : softId.replace("'", "''")) + "'";
     }

     /**
      * Returns only a where clause, in the form expected by delete(whereClause).
      */
     public static String sql$deleteObject(String softId) {
          return A + "='" + (softId == null ? null : softId.replace("'", "''")) + "'";
     }
    
     /**
      * url, pn, rate, imageView, id, isStop and at live only in memory. They are never written to
      * or read from the table.
      */
     public String              url; // 下载url
     public String              pn;
     public int                 downSize = 0; // 已下载大小
     public int                 notifyId; // 通知标志
     public int                 rate = 0;
     public int                 totalSize; // 总大小
     public int                 i; // 状态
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
     public String              isSilent; // 是否静默安装
     public String              softId; // 软件ID
     public String              pkgName; // 包名称
     public String              silentInstall; // 是否静默安装
     
     /** 数据库相关 */
     
     // 将 Cursor 转换  为 DownloadBean
     public static DownloadBean conver2Datas(Cursor cursor) {
          // The cursor must sit on a row that has every column from A to O, as select * returns.
          DownloadBean dBean = null;
          if (cursor != null) {
               dBean = new DownloadBean();
               dBean.taskId = cursor.getString(cursor.getColumnIndex(B));
               dBean.softId = cursor.getString(cursor.getColumnIndex(A));
               dBean.path = cursor.getString(cursor.getColumnIndex(C));
               dBean.name = cursor.getString(cursor.getColumnIndex(D));
               dBean.downUrl = cursor.getString(cursor.getColumnIndex(E));
               dBean.pkgName = cursor.getString(cursor.getColumnIndex(F));
               dBean.downSize = cursor.getInt(cursor.getColumnIndex(G));
               dBean.totalSize = cursor.getInt(cursor.getColumnIndex(H));
               dBean.i = cursor.getInt(cursor.getColumnIndex(I));
               dBean.isSilent = cursor.getString(cursor.getColumnIndex(J));
               dBean.notifyId = cursor.getInt(cursor.getColumnIndex(K));
               dBean.type = cursor.getString(cursor.getColumnIndex(L));
               dBean.source = cursor.getString(cursor.getColumnIndex(M));
               dBean.silentInstall = cursor.getString(cursor.getColumnIndex(N));
               dBean.iconPath = cursor.getString(cursor.getColumnIndex(O));
          }
          return dBean;
     }
     
     // 将 DownloadBean 转换 为 ContentValues
     public ContentValues conver2ContentValues() {
          // Writes only the columns a to o. Status i is included here, unlike in DownloadTable.
          ContentValues values = new ContentValues();
          values.put(B, taskId);
          values.put(A, softId);
          values.put(C, path);
          values.put(D, name);
          values.put(E, downUrl); 
          values.put(F, pkgName);
          values.put(G, downSize); 
          values.put(H, totalSize);
          values.put(I, i);
          values.put(J, isSilent);
          values.put(K, notifyId);
          values.put(L, type);
          values.put(M, source);
          values.put(N, silentInstall);
          values.put(O, iconPath); 
          return values;
     }
}
