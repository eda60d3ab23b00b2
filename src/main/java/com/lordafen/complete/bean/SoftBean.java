/*
 * Plain holder of three public strings, with no behavior of its own.
 */
package com.lordafen.complete.bean;

public class SoftBean {

     public String  softId;              // 软件id
     
     public String  softName;            // 软件名称
     
     public String  softPackage;         // 软件包名 
     
}
