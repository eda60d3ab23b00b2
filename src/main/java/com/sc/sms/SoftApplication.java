/*
 * Holds app-wide state shared by the activities: a list of open activities that exit() finishes
 * together, a shared contact list, a contact count, and a string read from the manifest meta-data
 * under the key CN_KEY at start-up.
 */
package com.sc.sms;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 子类要继承 Application 程序启动的时候安卓机会自动创建这个类的实例
 * 
 */
public class SoftApplication extends Application
        {
	private List<Activity> activities;
	private ArrayList<String> contactList;
	public int contactNum;
	public String keyValue;
	public int getContactNum() {
	    return contactNum;
	}
	public void setContactNum(int contactNum) {
	    this.contactNum = contactNum;
	}
	/**
	 * 创建这个类的实例的时候执行的代码
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		activities=new ArrayList<Activity>();
		// Read once at start-up; it stays null if the package lookup throws.
		keyValue=getCN_KEY("CN_KEY");
	}
	public void addActivity(Activity activity){
		// The loop runs backwards so that removing an item does not shift indices not yet visited;
		// activities already finishing are pruned before the new one is added.
		for(int i=activities.size()-1; i>=0; i--){
			if(activities.get(i).isFinishing())
				activities.remove(i);
		}
		activities.add(activity);
	}
	/**
	 * 退出已经开启的Activity
	 */
	public void exit(){
		if(activities!=null && activities.size()>0){
			// Each activity is finished and the shared contact list is emptied; the activity list
			// is cleared afterwards, so later addActivity calls start from empty.
			for(int i=0; i<activities.size(); i++){
				activities.get(i).finish();
				if(contactList!=null)
					contactList.clear();
			}
			activities.clear();
		}
	}
	
	public void storeContactList(ArrayList<String> contactsList){
		// Only the reference is kept, so exit() clears the caller's own list.
		contactList = contactsList;
		
	}
	
	public ArrayList<String> getContactList(){
		return contactList;
	}
	private String getCN_KEY(String keyName){
		String keyValue = null;
		try {
			ApplicationInfo appi = this.getPackageManager()
	                .getApplicationInfo(getPackageName(),
	                        PackageManager.GET_META_DATA);
	        Bundle bundle = appi.metaData;
	        // Concatenating with "" turns the value into a string; a key that is not in the
	        // metadata gives the text "null".
	        keyValue = bundle.get(keyName)+"";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return keyValue;
	}


}
