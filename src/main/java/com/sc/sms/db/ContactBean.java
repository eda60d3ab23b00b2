/*
 * Plain holder for one contact's display name and phone number.
 */
package com.sc.sms.db;

public class ContactBean
{
    public String name;
    public String number;
}
