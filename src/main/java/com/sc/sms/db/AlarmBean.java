/*
 * Holds one row of the "manager" table as strings and converts it both ways: conver2ContentValues
 * builds the values for an insert or update, and conver2AlarmBean reads a cursor row back. The
 * table name passed to DBean lets DBHelper bind to this table. createTable and dropTable supply
 * the SQL that DBHelper runs when it opens or upgrades the database.
 */
package com.sc.sms.db;

import android.content.ContentValues;
import android.database.Cursor;

public class AlarmBean extends DBean
{
    public String message;
    public String receiver;
    public String status;
    public String time;
    public String count;
    public String alarmid;

    public static final String TABLE = "manager";

    public AlarmBean()
    {
        super(TABLE);
    }

    @Override
    public String createTable()
    {
        // count and alarmid are integer columns while the fields are Strings. SQLite's integer
        // affinity stores numeric text as integers, and getString returns it as text again.
        return "create table if not exists manager(_id integer primary key autoincrement, message text, receiver text, status text, time text, count integer, alarmid integer)";
    }

    @Override
    public String dropTable()
    {
        return "drop table if exists manager";
    }

    @Override
    public ContentValues conver2ContentValues()
    {
        ContentValues cv = new ContentValues();
        cv.put("message", message);
        cv.put("receiver", receiver);
        cv.put("status", status);
        cv.put("time", time);
        cv.put("count", count);
        cv.put("alarmid", alarmid);
        return cv;
    }

    /**
     * The cursor must already sit on a row whose projection includes all six columns, because a
     * missing column gives index -1 and getString then fails. The _id column is not copied.
     */
    public static AlarmBean conver2AlarmBean(Cursor cursor)
    {
        AlarmBean alarmBean = new AlarmBean();
        alarmBean.message = cursor.getString(cursor.getColumnIndex("message"));
        alarmBean.receiver = cursor.getString(cursor.getColumnIndex("receiver"));
        alarmBean.status = cursor.getString(cursor.getColumnIndex("status"));
        alarmBean.time = cursor.getString(cursor.getColumnIndex("time"));
        alarmBean.count = cursor.getString(cursor.getColumnIndex("count"));
        alarmBean.alarmid = cursor.getString(cursor.getColumnIndex("alarmid"));
        return alarmBean;
    }
}
