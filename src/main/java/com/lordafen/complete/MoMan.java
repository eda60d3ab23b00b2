/*
 * Keeps static, process-wide banner state for the current screen. initParams records the context
 * and the host LinearLayout, then asks for ad JSON through NetworkAsyncs, whose reply arrives in
 * dataInterface. An empty reply starts a Timer that retries every 300000 ms. A non-empty reply is
 * stored, the timer stops, the screen is marked visible, and onResume adds a BaLay to an empty
 * host. The shared handler sends statistics for message 20005 and, for message 8, marks the
 * screen's class name hidden so that later onResume calls add no banner.
 */
package com.lordafen.complete;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.lordafen.complete.bean.DataInterface;
import com.lordafen.complete.bean.StatBean;
import com.lordafen.complete.utils.LogOut;
import com.lordafen.complete.utils.NetworkAsyncs;
import com.lordafen.complete.utils.Tools;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MoMan 
{
	private static Context curContext;

	private static Timer timer;
	
	private static LinearLayout adView;
	
	private static String jsonData;
	
	/**
	 * Maps a screen's class name to View.VISIBLE or View.GONE. onResume only builds a banner for
	 * VISIBLE.
	 */
	private static Map<String,Integer> visibleMap;
	
	public String labelString;
	
	
	protected void LableMethod() 
	{
		
	}

	/**
	 * Handles the messages sent by each BaLay built in onResume.
	 */
	static Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 20005:

				StatBean statBean = (StatBean) msg.obj;
				if (statBean != null) 
				{
					statisticMethod(curContext,statBean);					
				}
				break;
				
			case 8:
				
				visibleMap.put(curContext.getClass().getName(), View.GONE);
				break;

			default:
				break;
			}
		}
	};

	static TimerTask timerTask;
	
	static DataInterface dataInterface = new DataInterface()
	{
		
		@Override
		public void dataCallback(Object data, Object flag)
		{
			String result = (String) flag;
			String adJsonData = (String) data;
			// after completelyExit (visibleMap null) a late reply is dropped
			if (result.equals("") && visibleMap != null)
			{
				if (adJsonData == null || adJsonData.equals(""))
				{
					if (timer==null) 
					{
						timer = new Timer();
						// a cancelled TimerTask cannot be scheduled again: each timer gets its own
						timerTask = new TimerTask()
						{
							@Override
							public void run()
							{
								getRemoteData(curContext);
							}
						};
						// Runs at once and then every 300000 ms, which is five minutes, until a
						// non-empty reply cancels it.
						timer.schedule(timerTask, 0, 300000L);
					}
				} 
				else
				{
					jsonData = adJsonData;
					cancelTimer();
					visibleMap.put(curContext.getClass().getName(), View.VISIBLE);
					onResume();
				}
			}
		}
	};
	
	/**
	 * Clears every static reference. initParams must run again before onResume, because onResume
	 * reads visibleMap.
	 */
	public static void completelyExit()
	{
		cancelTimer();
		visibleMap = null;
		jsonData = null;
		adView = null;
		curContext = null;
	}

	private static void cancelTimer()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}

	public static void onResume()
	{
		// The screen's entry must exist: a missing key makes get return null, and unboxing it for
		// == throws.
		if (jsonData != null && adView != null && visibleMap.get(curContext.getClass().getName())==View.VISIBLE) 
		{
			// An empty host check keeps each host to at most one banner.
			if (adView.getChildCount()==0) 
			{
				BaLay banner = new BaLay(curContext, handler, jsonData);
				adView.addView(banner);
			}
		}
	}

	private static void getRemoteData(Context context)
	{
		// The network state is refreshed before it is read.
		Tools.checkNetworkStat(context);

		if (Tools.getNetworkStat())
		{
			new NetworkAsyncs(context, dataInterface).execute("", "-600", null, null, "");
		}
	}

	private static void statisticMethod(Context context, StatBean statBean)
	{
		LogOut.out(context, "statistic --------> [ taskId: " + statBean.taskId + " softId: " + statBean.softId + " flagId: " + statBean.flagId + " ]");

		new NetworkAsyncs(context, dataInterface).execute("", statBean.flagId, statBean.taskId, statBean.softId, null);
	}
	
	/**
	 * On the first call this only creates the map. Later calls add VISIBLE for a new class name
	 * and keep an existing GONE entry. When the stored flag is true and no data is held, both
	 * checks below pass and two requests are sent.
	 */
	public static void initParams(Context context,LinearLayout linearLayout)
	{
		if (visibleMap==null) 
		{
			visibleMap = new HashMap<String,Integer>();
		} 
		else if(visibleMap.get(context)==null && !visibleMap.containsKey(context.getClass().getName())) 
		{
			visibleMap.put(context.getClass().getName(), View.VISIBLE);
		}		
		
		curContext = context;
		adView = linearLayout;
		
		SharedPreferences preferences = context.getSharedPreferences("mMessage", Context.MODE_PRIVATE);
		
		boolean mainurlisvalid = preferences.getBoolean("", false);
		
		if (mainurlisvalid && jsonData==null) 
		{
			getRemoteData(context);
		}
		
		if(jsonData==null)
		{
			getRemoteData(context);	
		}
		
	}
}
