/*
 * Serializable download record holding the stored fields of DownloadBean except status, plus
 * pluginName. contentValues2DownloadBean fills it from ContentValues keyed by the column letters a
 * to o, skipping i.
 */
package com.lordafen.complete.db;

import android.content.ContentValues;

import java.io.Serializable;

public class DownloadBeans implements Serializable{

     private static final long serialVersionUID = 10000l;
    
     public String  softId;             // 软件id
     public String  taskId;             // 任务id
     public String  path;               // save local path
     public String  name;
     public String  downUrl;            // downloadUrl
     public String  type;               // 应用类型:资源类型
     public String  pkgName;            // 包名
     public String  isSilent;           // 是否为静默安装
     /**
      * Not filled by contentValues2DownloadBean and not written by DownloadTable.
      */
     public String  pluginName;         // 插件名称
     public String  silentInstall;
     public String  source; 
     public String  iconPath;           // icon路径
     
     public int     downSize  = 0;
     public int     rate      = 0;
     public int     totalSize;
     public int     notifyId;
     
     public static DownloadBeans contentValues2DownloadBean(ContentValues values) {
          DownloadBeans dBean = new DownloadBeans();
          dBean.softId = values.getAsString("a");
          dBean.taskId = values.getAsString("b");
          dBean.path = values.getAsString("c");
          dBean.name = values.getAsString("d");
          dBean.downUrl = values.getAsString("e");
          dBean.pkgName = values.getAsString("f");
          // getAsInteger returns null for a missing key, and unboxing that into an int field
          // throws NullPointerException, so keys g, h and k must be present; the string keys may
          // be absent.
          dBean.downSize = values.getAsInteger("g");
          dBean.totalSize = values.getAsInteger("h");
          dBean.isSilent = values.getAsString("j");
          dBean.notifyId = values.getAsInteger("k");
          dBean.type = values.getAsString("l");
          dBean.source = values.getAsString("m");
          dBean.silentInstall = values.getAsString("n");
          dBean.iconPath = values.getAsString("o");
          return dBean;
     }
}
