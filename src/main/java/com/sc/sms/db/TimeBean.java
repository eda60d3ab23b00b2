/*
 * Minute-precision date holder filled by Tools; month is zero-based, as in Calendar.
 */
package com.sc.sms.db;

import java.io.Serializable;

public class TimeBean implements Serializable
{
    private static final long serialVersionUID = 1L;

    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
}
