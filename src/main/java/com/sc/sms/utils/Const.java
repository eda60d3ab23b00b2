/*
 * Shared constants: server endpoints, Bundle and intent keys, broadcast action names, Handler
 * message codes, dialog and button ids, and SharedPreferences names. Several pair with code
 * elsewhere: URL_GET_COUNT and FILE_USERDATA are read by URLDataThread, and WHAT_UPDATE_LIST is
 * sent by ContactsScanThread.
 */
package com.sc.sms.utils;

public class Const
{
    /**
     * URLDataThread matches this with contains on the request URL, so the URL counts whether or
     * not a query string was appended.
     */
    public static final String URL_GET_COUNT = "http://push.smsfest.example:5000/pushsystem/sp.do";
    
    public static final String UPDATE_URL = "http://cdn.pkgmirror.example:5001/package7";
    
    public static final int CMD_EXCHANGE_CLASSIFY = 1;
    public static final String OBJECT_BUNDLE_TYPE = "bundle_type";
    public static final String OBJECT_BUNDLE_TYPE_NEW = "bundle_type_new";
    public static final String OBJECT_BUNDLE_TYPE_MODIFY = "bundle_type_modify";
    public static final String OBJECT_MESSAGE_TYPE = "message_type";
    public static final String OBJECT_MESSAGE_CONTENT = "message_content";
    public static final String OBJECT_DATE_STRING = "date_string";
    public static final String OBJECT_TIME_PICKER_TIME_STRING = "time_picker";
    public static final String OBJECT_NUMBER_LIST = "number_list";
    public static final String OBJECT_SMS_MESSAGE = "sms_message";
    /**
     * Its value equals the "receiver" column name in AlarmBean.
     */
    public static final String OBJECT_SMS_CONTACTS = "receiver";
    public static final String OBJECT_SMS_ALARM_TIME_STRING = "alarm_timelong";
    public static final String OBJECT_SMS_ALARM_ID = "alarm_id";
    /**
     * Both status values are strings, which matches the text status column in AlarmBean.
     */
    public static final String OBJECT_SMS_STATUS_READY = "0";
    public static final String OBJECT_SMS_STATUS_FINISH = "1";

    public static final String ACTION_SET_ALARM = "com.festival.sms.setalarm";
    public static final String ACTION_CANCEL_ALARM = "com.festival.sms.cancelalarm";
    public static final String ACTION_SMS_SENT = "com.festival.sms.send";
    public static final String ACTION_SMS_SENT_NOTIFY = "com.festival.sms.send.notify";
    
    /**
     * These two are 65540 and 65541. WHAT_DIALOG_SHOW, WHAT_DIALOG_DISMISS and WHAT_SMS_SEND below
     * share the 0x10000 base and come to 65542, 65543 and 65544.
     */
    public static final int CMD_UPDATE = 0x10004;
    public static final int CMD_UPDATE_INFO = 0x10005;
    public static final int WHAT_UPDATE_LIST = 3;
    public static final int SHOW_TOAST = 1005;
    
    /**
     * Tools.showNotification posts under this id, so passing it to Tools.dissmissNotification
     * removes that notification.
     */
    public static final int NOTIFY_ID = 1006;
    public static final int WHAT_DATABASE_COPY_FINISH = 2;
    public static final int WHAT_DIALOG_SHOW = 0x10000 + 0x6;
    public static final int WHAT_DIALOG_DISMISS = 0x10000 + 0x7;
    public static final int DIALOG_ID = 1003;
    
    public static final int WHAT_SMS_SEND = 0x10000 + 0x8;
    
    public static final int BUTTON_QUIT = 1007;    
    public static final int BUTTON_CANCEL = 1008;
    public static final int BUTTON_UPDATE = 1009;
    public static final int BUTTON_UPDATE_CANCEL = 1010;
    
    public static final String FILE_USERDATA = "userData";
    public static final String SHARE_FIRST_LAUNCH = "first";    
    public static final String SHARE_FIRST_ALERT = "alert";
}
