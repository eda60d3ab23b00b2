package com.sc.sms.db;

import android.content.ContentValues;

/**
 * Base for table rows. The base createTable, dropTable and conver2ContentValues return null, and
 * DBHelper passes createTable straight to execSQL.
 */
public class DBean
{
    private String TABLE;

    public DBean(String table)
    {
        TABLE = table;
    }
    
    public String getTable()
    {
        return TABLE;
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
