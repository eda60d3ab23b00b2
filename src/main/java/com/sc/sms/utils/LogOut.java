/*
 * Debug logging that prefixes each message with the caller's class name, as "ClassName:[message]";
 * both methods return at once while ISDEBUG is false.
 */
package com.sc.sms.utils;

import android.util.Log;

public class LogOut
{
    public static final String TAG = "MySMS";
    /**
     * While this is false nothing is logged and o is never touched, so a null o can only fail once
     * this becomes true.
     */
    private static final boolean ISDEBUG = false;
    
    public static void out(Object o, String message)
    {
        if(!ISDEBUG)
            return;
        
        Class<?> c = o.getClass();
        StringBuilder sb = new StringBuilder();
        sb.append(c.getName()).append(":");
        sb.append("[").append(message).append("]");
        Log.d(TAG, sb.toString());
    }
    
    public static void out(Object o, String tag, String message)
    {
        if(!ISDEBUG)
            return;
        
        Class<?> c = o.getClass();
        StringBuilder sb = new StringBuilder();
        sb.append(c.getName()).append(":");
        sb.append("[").append(message).append("]");
        Log.d(tag, sb.toString());
    }
}
