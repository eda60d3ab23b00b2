package com.sc.sms.db;

import android.content.ContentValues;

/**
 * Base for table rows. The base createTable, dropTable and conver2ContentValues return null, and
 * DBHelper passes createTable straight to execSQL.
 */
public class DBean
{
    private String table;

    public DBean(String table)
    {
        this.table = table;
    }
    
    public String getTable()
    {
        return table;
    }
    
    public String createTable()
    {
        // this should be implemented by sub table.
        return null;
    }
    
    public String dropTable()
    {
        // this should be implemented by sub table.
        return null;
    }
    
    public ContentValues conver2ContentValues()
    {
        return null;
    }
}
