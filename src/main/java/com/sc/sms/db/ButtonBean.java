/*
 * Plain holder that pairs an int id and type with a description text.
 */
package com.sc.sms.db;

public class ButtonBean
{
    public int  id;

    public String desc;

    public int    type;
}
