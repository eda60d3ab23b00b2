/*
 * Holds event fields in two sets, short-named ones and long-named ones, and builds an instance
 * from ContentValues.
 */
package com.lordafen.complete.bean;

import android.content.ContentValues;

public class StatBean {

     public String  fg       = null;          // 应用事件标识
     
     public String  si       = null;          // 软件id
     
     public String  ti       = null;          // 任务id
     
     public Integer pt       = 0;
     
     public String  flagId   = null;          // 应用事件标识
     
     public String  softId   = null;          // 软件id
     
     public String  taskId   = null;          // 任务id
     
     /**
      * Reads keys fg, si and ti into the long-named fields only, so fg, si, ti and pt keep their
      * defaults; a missing key leaves its field null.
      */
     public static StatBean contentValues2StatBean(ContentValues values) {
          StatBean sBean = new StatBean();
          sBean.flagId = values.getAsString("fg");
          sBean.softId = values.getAsString("si");
          sBean.taskId = values.getAsString("ti");
          return sBean;
     }
}
