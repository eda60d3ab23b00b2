/*
 * Schedules, cancels and, after a reboot, restores wake-up alarms that start SerSendSMS with a
 * message, its receivers and an alarm id. Every alarm's PendingIntent is built the same way from
 * the bundle extras, so a cancel finds the alarm set earlier with the same alarm_id. On boot,
 * every stored row whose status is "0" is turned back into a set request. The AlarmManager is
 * fetched on each broadcast and kept in a field for the helper methods.
 */
package com.sc.sms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.sc.sms.db.AlarmBean;
import com.sc.sms.db.DBHelper;
import com.sc.sms.utils.LogOut;
import com.sc.sms.utils.Tools;

/**
 * 
 * 接收闹铃广播
 */
public class RecSMSAlarm extends BroadcastReceiver {

    private AlarmManager manager ;
	@Override
	public void onReceive(Context context, Intent intent) {
	    String action = intent.getAction();
	    // The helper methods read manager, so it has to be assigned before any branch runs.
	    manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    
	    // Broadcasts with any other action fall through and do nothing.
	    if(action.equals("com.festival.sms.setalarm")){ //设置闹钟
	        this.setAlarm(context, intent);
	    }else if(action.equals("com.festival.sms.cancelalarm")){ //取消闹钟
	        this.cancelAlarm(context, intent);
	    }else if(action.equals("android.intent.action.BOOT_COMPLETED")){  //开机启动
	        this.resetAlarms(context);
	    }
	}
	
	private void setAlarm(Context context,Intent intent)
	{
	    if (intent != null) {
            Bundle bundle = intent.getExtras();
            PendingIntent pIntent = initPendingIntent(context, bundle);
            // The time string is converted by Tools.timeString2Long and used as the wall-clock
            // trigger time for RTC_WAKEUP, so the device wakes to fire it.
            String timeString = bundle.getString("alarm_timelong");
            long time = Tools.timeString2Long(timeString);
            
            // With FLAG_UPDATE_CURRENT and alarm_id as the request code, setting the same id again
            // replaces the earlier alarm instead of adding a second one.
            manager.set(AlarmManager.RTC_WAKEUP, time , pIntent);
            
        }
	}
	
	private void cancelAlarm(Context context,Intent intent)
	{
	    if (intent != null) {
            Bundle bundle = intent.getExtras();
            // PendingIntent matching ignores extras, so only the same alarm_id is needed to hit
            // the alarm set earlier, even if its message has changed since.
            PendingIntent pIntent = initPendingIntent(context, bundle);
            manager.cancel(pIntent);
        }
	}
	
	private void resetAlarms(Context context)
    {
        DBHelper alarmDbHelper = new DBHelper(context, new AlarmBean());
        // Only unsent rows (status "0") are reloaded, because alarms set with AlarmManager are
        // lost when the device restarts.
        Cursor cursor = alarmDbHelper.query(null, "status=?", new String[]{"0"}, null, null, null);
        while(cursor != null && cursor.moveToNext())
        {
            AlarmBean tmpBean = AlarmBean.conver2AlarmBean(cursor);
            
            LogOut.out(this,"reset alarm-->"+
                    tmpBean.message+" "+
                    tmpBean.receiver+" "+
                    tmpBean.alarmid+" "+
                    tmpBean.status+" "+
                    tmpBean.time);
            
            if(tmpBean != null && tmpBean.status.equals("0"))
            {
                //表示没有发送的数据，重新设定闹钟  
                Intent tmpIntent = new Intent();
                Bundle tmpBundle = new Bundle();
                tmpBundle.putString("sms_message", tmpBean.message);
                // The receiver string is normalised with Tools.processAddress before it goes into
                // the bundle.
                tmpBundle.putString("receiver", Tools.processAddress(tmpBean.receiver));
                tmpBundle.putString("alarm_timelong", tmpBean.time);
                tmpBundle.putString("alarm_id", tmpBean.alarmid);
                tmpIntent.putExtras(tmpBundle);
                setAlarm(context,tmpIntent);
            }
        }
        
        // The cursor and helper are closed only after every row has been rescheduled.
        if(cursor != null) cursor.close();
        alarmDbHelper.close();
    }
	
    /**
     * 获取Intent对象
     */
    private PendingIntent initPendingIntent(Context context,Bundle bundle)
    {
        Intent sendIntent = new Intent(context,SerSendSMS.class);
        sendIntent.putExtras(bundle);
        
        // alarm_id must be a numeric string, or Integer.parseInt throws NumberFormatException. The
        // number is also the request code that keeps one alarm apart from another.
        int alarmId = Integer.parseInt(bundle.getString("alarm_id"));
        return PendingIntent.getService(context, alarmId, sendIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
	
}
