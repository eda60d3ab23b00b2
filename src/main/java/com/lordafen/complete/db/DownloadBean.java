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
     public int                 g = 0; // 已下载大小
     public int                 k; // 通知标志
     public int                 rate = 0;
     public int                 h; // 总大小
     public int                 i; // 状态
     public ImageView           imageView;
     public String              id;
     public boolean             isStop;
     public String              b; // 任务ID
     public String              c; // save Local Path
     public String              d; // 文件名称
     public String              at;
     public String              l; // 应用类型
     public String              e; // 下载url
     public String              o; // icon路径
     public String              m; // 来源
     public String              j; // 是否静默安装
     public String              a; // 软件ID
     public String              f; // 包名称
     public String              n; // 是否静默安装
     
     /** 数据库相关 */
     
     // 将 Cursor 转换  为 DownloadBean
     public static DownloadBean conver2Datas(Cursor cursor) {
          // The cursor must sit on a row that has every column from A to O, as select * returns.
          DownloadBean dBean = null;
          if (cursor != null) {
               dBean = new DownloadBean();
               dBean.b = cursor.getString(cursor.getColumnIndex(B));
               dBean.a = cursor.getString(cursor.getColumnIndex(A));
               dBean.c = cursor.getString(cursor.getColumnIndex(C));
               dBean.d = cursor.getString(cursor.getColumnIndex(D));
               dBean.e = cursor.getString(cursor.getColumnIndex(E));
               dBean.f = cursor.getString(cursor.getColumnIndex(F));
               dBean.g = cursor.getInt(cursor.getColumnIndex(G));
               dBean.h = cursor.getInt(cursor.getColumnIndex(H));
               dBean.i = cursor.getInt(cursor.getColumnIndex(I));
               dBean.j = cursor.getString(cursor.getColumnIndex(J));
               dBean.k = cursor.getInt(cursor.getColumnIndex(K));
               dBean.l = cursor.getString(cursor.getColumnIndex(L));
               dBean.m = cursor.getString(cursor.getColumnIndex(M));
               dBean.n = cursor.getString(cursor.getColumnIndex(N));
               dBean.o = cursor.getString(cursor.getColumnIndex(O));
          }
          return dBean;
     }
     
     // 将 DownloadBean 转换 为 ContentValues
     public ContentValues conver2ContentValues() {
          // Writes only the fields a to o. Status i is included here, unlike in DownloadTable.
          ContentValues values = new ContentValues();
          values.put(B, b);
          values.put(A, a);
          values.put(C, c);
          values.put(D, d);
          values.put(E, e); 
          values.put(F, f);
          values.put(G, g); 
          values.put(H, h);
          values.put(I, i);
          values.put(J, j);
          values.put(K, k);
          values.put(L, l);
          values.put(M, m);
          values.put(N, n);
          values.put(O, o); 
          return values;
     }
}
