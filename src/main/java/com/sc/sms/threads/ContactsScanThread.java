/*
 * Builds a list of phone numbers from the visible contacts on a background thread, writing each as
 * "number<name>", the form that Tools.processAddress and processReceiver take apart. For each
 * contact row it runs a second query for that contact's phone rows and keeps the numbers that pass
 * a simple check. The finished list goes to SoftApplication.storeContactList, and a
 * WHAT_UPDATE_LIST message then tells the handler to refresh. setCancel stops both loops at the
 * next row, but the partial list is still stored and the message is still sent.
 */
package com.sc.sms.threads;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;

import com.sc.sms.SoftApplication;
import com.sc.sms.utils.Const;

import java.util.ArrayList;

public class ContactsScanThread extends Thread
{
    private ArrayList<String> contactsList;
    private Activity activity;
    private Handler handler;
    /**
     * Volatile so that a setCancel call from another thread is seen by the loops in run.
     */
    private volatile boolean cancel;
    private Context context;
    private SoftApplication application;
    
    public ContactsScanThread(Activity activity, Handler handler, Context c)
    {
        application = (SoftApplication) activity.getApplication();
        this.activity = activity;
        this.handler = handler;
        contactsList = new ArrayList<String>();
        cancel = false;
        this.context = c;
    } 
    
    @Override
    public void run()
    {
        super.run();
        
        Uri uri = Contacts.CONTENT_URI;
        String[] projection = new String[] {Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_ID };
        String selection = Contacts.IN_VISIBLE_GROUP + " = '1'";
        String[] selectionArgs = null;
        String sortOrder = Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
              
        // Contacts come back sorted by display name, so the entries are grouped by contact in name
        // order.
        Cursor cursor = activity.managedQuery(uri, projection, selection, selectionArgs, sortOrder);
        Cursor phonecur = null;
          
        while (!cancel && ((cursor != null) && (cursor.moveToNext())))
        {  
            int nameFieldColumnIndex = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);  
            String name = cursor.getString(nameFieldColumnIndex);
            
            String contactId = cursor.getString(cursor.getColumnIndex("_id"));  

            // The contact id is joined into the selection text, so this returns every phone row of
            // this contact, and a contact with two numbers gives two entries.
            phonecur = activity.managedQuery(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + contactId, null, null);

            while (!cancel && (phonecur != null && phonecur.moveToNext()))
            {  
                String strPhoneNumber = phonecur.getString(phonecur.getColumnIndex(Phone.NUMBER));
                
                // only keep numbers that look like mobile numbers
                if(strPhoneNumber.length() >= 6
                		&& strPhoneNumber.startsWith("1"))
                {
                    // Example: "100200" has six characters and starts with 1, so it is kept.
                    // "12345" is too short, and "020123" does not start with 1.
                    contactsList.add(strPhoneNumber + "<" + name + ">");
                }
            }
            if(phonecur != null)
                phonecur.close();
        }  
        
        if(phonecur != null)
            phonecur.close();
        
        if(cursor != null)
            cursor.close();
        
        application.storeContactList(contactsList);
        
        if(handler != null)
        {
            Message msg = new Message();
            msg.what = Const.WHAT_UPDATE_LIST;
            handler.sendMessage(msg);
        }
    }
    
    public void setCancel()
    {
        cancel = true;
    }
}
