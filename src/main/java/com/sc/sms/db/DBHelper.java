/*
 * Wraps the "messages.db" SQLite file for one table per instance, and query, insertItem,
 * deleteItem, updateItem and clearAllRecord all act on that table. Each of these operations first
 * reopens the database through openReadableDatabase or openWritableDatabase, which close the
 * previous handle. A helper built from a DBean runs the bean's create-table SQL on every open, so
 * the table exists before the first statement. A helper built from a bare name relies on the table
 * already existing.
 */
package com.sc.sms.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper
{
    public static final String DATABASE_NAME = "messages.db";
    public static final int    DATABASE_VERSION = 1;
    
    public static final String DB_NULL_COLUMN = "NULL_COLUMN";
    public static final String TABLE_MANAGER = "manager";
    public static final String TABLE_LEADER = "leader";
    public static final String TABLE_FAMILY = "family";
    public static final String TABLE_FRIEND = "friend";
    public static final String TABLE_COLLEAGUE = "colleague";
    public static final String TABLE_CLASSIC = "classic";
    public static final String TABLE_LOVER = "lover";
    
    private DBean dBean;
    private SQLiteDatabase sqlDb;
    private String tableName;
    
    
    public DBHelper(Context context, DBean dBean)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        
        this.dBean = dBean;
        this.tableName = dBean.getTable();
    }
    
    /**
     * With no DBean, onOpen and onUpgrade do nothing here, so the named table must already have
     * been created by another helper.
     */
    public DBHelper(Context context, String tableName)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        
        this.tableName = tableName;
    }
    
    /**
     * Leaves tableName and dBean null; the table operations need one of the other two
     * constructors.
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
    }
    
    // tables are created on open rather than on create
    @Override
    public void onOpen(SQLiteDatabase db)
    {
        super.onOpen(db);
        if(dBean == null)
            return;
        
        db.execSQL(dBean.createTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {            
        // Raising DATABASE_VERSION leads here. Only the bound bean's table is dropped and rebuilt,
        // so its rows are lost and other tables are left alone.
        if(dBean == null)
            return;
        
          db.execSQL(dBean.dropTable());
          db.execSQL(dBean.createTable());
    }
    
    public Cursor query(String[] projection, String selection,
            String[] selectionArgs, String groupBy, String having,
            String sortOrder)
    {
        openReadableDatabase();
        // The returned cursor belongs to sqlDb, so it must be read before the next call on this
        // helper, because that call closes sqlDb.
        return sqlDb.query(tableName, projection, selection, selectionArgs, groupBy, having, sortOrder);
    }
    
    public long insertItem(ContentValues values)
    {
        openWritableDatabase();
        // Returns the new row id, or -1 when SQLiteDatabase.insert fails.
        return sqlDb.insert(tableName, TABLE_FAMILY, values);
    }
    
    public int deleteItem(String where, String[] args)
    {
        openWritableDatabase();
        // A null where removes every row. The result is the number of rows removed.
        return sqlDb.delete(tableName, where, args);
    }
    
    public int updateItem(ContentValues values, String selection, String[] args)
    {
        openWritableDatabase();
        return sqlDb.update(tableName, values, selection, args);
    }
    
    public void clearAllRecord()
    {
        openWritableDatabase();
        // The table name is single-quoted inside the SQL text rather than passed as an argument.
        String sql = "delete from '" + tableName + "'";
        sqlDb.execSQL(sql);
    }
    
    public void openWritableDatabase()
    {
        // close() also releases the helper's own database, so the following get call opens a fresh
        // connection and only one handle is held at a time.
        close();
        sqlDb = getWritableDatabase();
    }
    
    public void openReadableDatabase()
    {
        close();
        sqlDb = getReadableDatabase();
    }
    
    @Override
    public void close()
    {
        if(sqlDb != null)
            sqlDb.close();
        super.close();
    }
}
