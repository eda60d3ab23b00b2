/*
 * Static helpers for starting activities, checking connectivity, posting and removing the app's
 * notification, and converting between the "yyyy-MM-dd HH:mm" text form, TimeBean and
 * milliseconds. processAddress and processReceiver split semicolon-separated "number<name>"
 * entries, the form ContactsScanThread produces, into numbers only or names only.
 */
package com.sc.sms.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.sc.sms.R;
import com.sc.sms.db.TimeBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Tools
{
	/**
	 * One formatter is shared by all the date helpers, and it neither parses nor prints seconds.
	 */
	public static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
    public static void switchActivity(Context context, Class<?> activity, Bundle content)
    {
        Intent intent = new Intent(context, activity);
        if(content != null)
            intent.putExtras(content);
        context.startActivity(intent);
    }
       
    public static boolean hasNetwork(Context context)
    {
        // Stays false when there is no active network, when it is not connected, or when the
        // lookup throws.
        boolean isNetworkReady = false;
        try
        {
            ConnectivityManager connManager = 
                    (ConnectivityManager)(context.getSystemService(context.CONNECTIVITY_SERVICE));
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            
            if(networkInfo != null && networkInfo.isConnected())
                isNetworkReady = true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return isNetworkReady;
    }
    
    public static void showNotification(Context context, String title, String message, String url)
    {
        Notification notification = new Notification(
                     R.drawable.ic_launcher, title,
                     System.currentTimeMillis());
        
        // Tapping the notification opens url with ACTION_VIEW. NEW_TASK lets the activity start
        // from a context that is not an Activity.
        Uri uri = Uri.parse(url);
        Intent notificationIntent = new Intent(Intent.ACTION_VIEW, uri);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        PendingIntent contentIntent =  PendingIntent.getActivity(
                                context, 0, notificationIntent, 0);
        
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(context, title, message, contentIntent);
        
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);                   
        // Every call posts under Const.NOTIFY_ID, so a new call replaces the previous
        // notification, and FLAG_AUTO_CANCEL removes it when tapped.
        manager.notify(Const.NOTIFY_ID, notification);
    }
    
    public static void dissmissNotification(Context context, int id)
    {
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }
    
    public static TimeBean dateString2TimeBean(String dateStr)
    {
    	TimeBean t = null;
    	try
    	{    	
	    	// The bean is created before parsing, so unparseable text returns a bean with all
	    	// fields 0 rather than null.
	    	t = new TimeBean();
	    	Calendar c = Calendar.getInstance();
	    	c.setTime(format.parse(dateStr));
	    	t.year = c.get(Calendar.YEAR);
	    	// Calendar.MONTH is zero-based, so a "-03-" month is stored as 2, and timeCell2String
	    	// relies on the same numbering.
	    	t.month = c.get(Calendar.MONTH);
	    	t.day = c.get(Calendar.DAY_OF_MONTH);
	    	t.hour = c.get(Calendar.HOUR_OF_DAY);
	    	t.minute = c.get(Calendar.MINUTE);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	return t;
    }
    
    public static String timeCell2String(TimeBean timeBean)
    {
    	Calendar c = Calendar.getInstance();
    	// set keeps the seconds and milliseconds of the current time, but the format drops them.
    	c.set(timeBean.year, timeBean.month, timeBean.day, timeBean.hour, timeBean.minute);
    	
    	return format.format(c.getTime());
    }
    
    public static Long timeString2Long(String time)
    {
    	long timeLong = 0;
        try
        {
            // The result stays 0 when the text does not parse.
            timeLong = format.parse(time).getTime();
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        return timeLong;
    }
    
    // strips the "<name>" part from each "number<name>" entry
    public static String processAddress(String address)
    {
    	String numberStr = "";
    	
    	// Example: "100200<x>;300400" gives "100200;300400;". Every entry gets a trailing ';', and
    	// an empty address gives ";" because split returns one empty element.
    	String[] numStrings = address.split(";");
    	for(String string : numStrings)
    	{
    		if(string.contains("<"))
    		{
    			numberStr += string.substring(0, string.indexOf("<")) + ";";
    		}
    		else
    		{
    			numberStr += string + ";";
    		}
    	}
    	
    	return numberStr;
    }

    // keeps only the name inside "<...>" of each "number<name>" entry
    public static String processReceiver(String receiver)
    {
        String receiverStr = "";
        
        String[] recStrings = receiver.split(";");
        for(String string : recStrings)
        {
            if(string.contains("<"))
            {
                // Example: "100200<x>;300400" gives "x;300400;". An entry that has '<' but no '>'
                // makes substring throw.
                receiverStr += string.substring(string.indexOf("<") + 1, string.indexOf(">")) + ";";
            }
            else
            {
                receiverStr += string + ";";
            }
        }
        
        return receiverStr;
    }
    
    public static int getVersion()
    {
        return Build.VERSION.SDK_INT;
    }
}
