/*
 * Sends a scheduled message to every receiver when started with the alarm extras, then records the
 * send in the alarm table. onStart splits the text into SMS parts and the receivers on ';', and
 * sends each part to each number with its own sent-report PendingIntent. The inner SendBroadCast
 * gets each report, copies successful parts into the system sent box and posts to the handler.
 * handleMessage acts on the first success after onStart: it updates or inserts the alarm row with
 * status "1", broadcasts a notify action and stops the service, whose onDestroy unregisters the
 * receiver. The extras, the count and the finish flag are kept in fields that onStart sets.
 */
package com.sc.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.sc.sms.db.AlarmBean;
import com.sc.sms.db.DBHelper;
import com.sc.sms.utils.Const;
import com.sc.sms.utils.Tools;

import java.util.List;

public class SerSendSMS extends Service implements Handler.Callback {

	private String smsContent;
	private String smsContacts;
	private String alarmId;
	private String timeString;
	
    /**
     * Counts the ';'-separated receiver entries, including empty ones, not the message parts.
     */
    private int smsCount;
	
	
	private SendBroadCast sendBroadCast;
	
	/**
	 * Set once all parts are queued and cleared after the first successful report is recorded, so
	 * later reports do not touch the row again.
	 */
	private boolean finish;
	
	/**
	 * Created in onStart with this service as its callback, so report handling runs in
	 * handleMessage on the thread that started the service.
	 */
	private Handler handler;

	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}
	
	@Override
	public void onCreate() {
	    super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
	    if (intent != null) {
	        Bundle bundle = intent.getExtras();
	        smsCount = 0;
	        handler = new Handler(this);
	        
            smsContacts = bundle.getString("receiver");
            smsContent = bundle.getString("sms_message");
            alarmId = bundle.getString("alarm_id");
            timeString = bundle.getString("alarm_timelong");
            
            //注册短信发送广播监听
            if (sendBroadCast == null) {
                sendBroadCast = new SendBroadCast();
                registerReceiver(sendBroadCast, new IntentFilter("com.festival.sms.send"));
            }
            
            //发送短信
            SmsManager smsManager = SmsManager.getDefault();
            // divideMessage splits text that is too long for one SMS; for example, two parts sent
            // to two numbers give four sends.
            List<String> msgList = smsManager.divideMessage(smsContent);
            // For example, "111;;222" gives three entries, so smsCount is 3, and the empty middle
            // entry is skipped by the length check below.
            String[] smsCon = Tools.processAddress(smsContacts).split(";");
            smsCount = smsCon.length;
            
            for(int i=0;i<smsCon.length;i++)
            {
                for(int j=0;j<msgList.size();j++)
                {
                    if(smsCon[i].length() > 0)
                    {
                        Intent sentIntent = new Intent("com.festival.sms.send");
                        Bundle tmpBundle = new Bundle();
                        tmpBundle.putString("sms_message", msgList.get(j));
                        tmpBundle.putString("receiver", smsCon[i]);
                        sentIntent.putExtras(tmpBundle);
                        //每条分段、每个号码各用一个请求码，回执才带着各自的号码和内容
                        PendingIntent sentPI = PendingIntent.getBroadcast(this, Integer.parseInt(alarmId) + i * msgList.size() + j, sentIntent, 0);
                        // Only a sent report is requested; no delivery intent is passed.
                        smsManager.sendTextMessage(smsCon[i], null,msgList.get(j), sentPI, null);
                    }
                }
            }
            
            // Set only after every part has been handed to SmsManager.
            finish = true;
        }
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    if(sendBroadCast != null){
	        unregisterReceiver(sendBroadCast);
	    }
	}
	
	/**
	 * Writes one part into the system SMS provider's sent box, marked read, so it shows up as a
	 * sent message.
	 */
	private void storeMsg(String destinationAddress,String text){
	    ContentValues cv = new ContentValues();   
        //发送短信的目标地址   
        cv.put("address", destinationAddress);   
        //短信名字
        cv.put("person","");   
        cv.put("protocol","0");
        cv.put("read", "1");   
        cv.put("status", "-1");
        //短信内容   
        cv.put("body", text);   
       
        getContentResolver().insert(Uri.parse("content://sms/sent"), cv);
           
	}
	
	class SendBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.festival.sms.send")) {
			    // Only RESULT_OK reports are handled; failed parts hit the default case and are
			    // dropped, so the row is recorded only if at least one part succeeds.
			    switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        // Every successful part posts a message, but handleMessage acts only while
                        // finish is true, so only the first one counts.
                        handler.sendEmptyMessage(Const.WHAT_SMS_SEND);
                        //发送成功
                        Bundle bundle = intent.getExtras();
                        if(bundle != null){
                            storeMsg(bundle.getString("receiver"),bundle.getString("sms_message"));
                        }
                        // smsCount is the number of receiver entries, not the number of parts.
                        Toast.makeText(context, "成功发送"+smsCount+"条祝福短信", Toast.LENGTH_SHORT).show();
                        break;
                        
                    default:
                        break;
		        }
			}
		}
	}

    public boolean handleMessage(Message msg) {
        switch(msg.what)
        {
            case Const.WHAT_SMS_SEND:  //收到短信发送广播
                // Both conditions are needed: finish shows that onStart queued the sends, and
                // alarmId comes from the extras.
                if(finish && alarmId != null)
                {
                    AlarmBean bean = new AlarmBean();
                    DBHelper alarmHelper = new DBHelper(this,bean);
                    Cursor cursor = alarmHelper.query(
                                new String[]{"message","receiver","status","time","count","alarmid"},
                                "alarmid=?", new String[]{alarmId},
                                null, null, null);

                    if(cursor != null && cursor.moveToFirst())
                    {  //已经存在
                        bean = AlarmBean.conver2AlarmBean(cursor);
                        if(bean != null && alarmId != null){
                            // count is stored as a string; for example, a stored "2" plus an
                            // smsCount of 3 gives "5". Integer.parseInt throws if the stored value
                            // is not numeric.
                            bean.count = (Integer.parseInt(bean.count)+smsCount)+""; //累计发送数据
                            bean.status = "1";  //0：代表未发送，1：代表已发送
                            
                            alarmHelper.updateItem(bean.conver2ContentValues(), "alarmid=?", new String[]{alarmId});
                        }
                        cursor.close();
                    }else{
                        if(cursor != null) cursor.close();
                    //首次发送，插入数据
                        bean.message = smsContent;
                        bean.receiver = smsContacts;
                        bean.count = smsCount+"";
                        bean.status = "1";
                        bean.time = timeString;
                        bean.alarmid = alarmId;
                        alarmHelper.insertItem(bean.conver2ContentValues());
                    }
                    alarmHelper.close();
                    finish = false;  //只记一次，后续分段的回执不再累计
                    
                    Intent intent = new Intent("com.festival.sms.send.notify");
                    // Broadcast after the table is written, so a listener that reloads sees the
                    // new status.
                    this.sendBroadcast(intent);
                    
                    // stopSelf leads to onDestroy, which unregisters the receiver, so reports for
                    // any remaining parts are no longer received.
                    this.stopSelf();
                }
                break;
        }
        
        // Returning false lets Handler's own handleMessage run as well, which does nothing here
        // because the Handler is not subclassed.
        return false;
    }
    
    
}
