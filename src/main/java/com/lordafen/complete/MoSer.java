/*
 * A background Service that takes download jobs from intents or messages. It records each new job
 * in the download table, reports events and starts the utils DownloadAsync. onStartCommand builds
 * a Handler on this service's own callback, so messages posted by the download task arrive in
 * handleMessage. There, 10001 rechecks a download, 20005 and 10000 send statistics, 30000 stops
 * the service and 10002 cleans the cache. setDomains stores the encoded main and backup URLs
 * together with a next-check time.
 */
package com.lordafen.complete;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lordafen.complete.bean.DataInterface;
import com.lordafen.complete.bean.StatBean;
import com.lordafen.complete.db.DatabaseApi;
import com.lordafen.complete.db.DownloadBeans;
import com.lordafen.complete.db.DownloadTable;
import com.lordafen.complete.db.MyDataBaseHelper;
import com.lordafen.complete.utils.DownloadAsync;
import com.lordafen.complete.utils.LogOut;
import com.lordafen.complete.utils.MyCoder;
import com.lordafen.complete.utils.NetworkAsyncs;
import com.lordafen.complete.utils.Tools;

import org.json.JSONObject;

public class MoSer extends Service implements DataInterface, Handler.Callback
{

	private Handler handler;

	private String taskCat;

	private String taskObject;

	private int startId;

	private SharedPreferences preMessage;

	/**
	 * Statistic replies arrive here and are ignored.
	 */
	@Override
	public void dataCallback(Object data, Object flag)
	{
	}

	/**
	 * Returns true for every message, so each one counts as handled, including unknown codes.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		System.out.println(msg.what + "handleMessage");
		switch (msg.what)
		{
		case 10001:

			ContentValues cv = (ContentValues) msg.obj;
			DownloadBeans downloadBeans = null;

			if (cv != null)
			{
				downloadBeans = DownloadBeans.contentValues2DownloadBean(cv);
				checkDownloadSource(downloadBeans);
			}

			break;

		case 20005:

			StatBean statBean = (StatBean) msg.obj;
			if (statBean != null)
			{
				statistic(this, statBean);
			}
			break;
		case 10000:

			ContentValues cValues = (ContentValues) msg.obj;
			if (cValues != null)
			{
				statistic(this, StatBean.contentValues2StatBean(cValues));
			}
			break;

		case 30000:
			stopSelf();
			break;

		case 10002:

			Tools.cleanCache(this);
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		preMessage = Tools.getPreferences(this);
	}

	/**
	 * A new Handler is made on each start and given to the next DownloadAsync. A null intent, as
	 * on a restart, stops the service.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		DownloadBeans downloadBeans = null;
		if (intent != null)
		{

			handler = new Handler(this);
			this.startId = startId;
			taskCat = intent.getStringExtra("");

			if (intent.getStringExtra("").equals(""))
			{
				String taskObject = intent.getStringExtra("");

				if (taskObject.equals("dbto"))
				{
					downloadBeans = (DownloadBeans) intent.getSerializableExtra("");
				}
				else if (taskObject.equals(""))
				{
					ContentValues cv = intent.getParcelableExtra("");

					if (cv != null)
					{
						downloadBeans = DownloadBeans.contentValues2DownloadBean(cv);
					}

					ContentValues contentValues = intent.getParcelableExtra("");

					if (contentValues != null)
					{
						statistic(this, StatBean.contentValues2StatBean(contentValues));
					}
				}
				// When neither branch set a bean, it is still null here, and checkDownloadSource
				// stops the service.
				checkDownloadSource(downloadBeans);
			}
		}
		else
		{
			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Both branches download in-process. A null bean, or any exception such as a null source,
	 * stops the service.
	 */
	private void checkDownloadSource(DownloadBeans downloadBeans)
	{
		try
		{
			if (downloadBeans != null)
			{
				if (downloadBeans.source.equals(""))
				{
					downloadTaskInside(downloadBeans);
				} 
				else
				{
					downloadTaskInside(downloadBeans);
				}
			} 
			else
			{
				stopSelf();
			}
		} 
		catch (Exception e)
		{
			LogOut.outException(e);
			stopSelf();
		}
	}

	/**
	 * Looks the job up by softId. Only a softId not yet in the table is inserted and reported with
	 * flag -503. The download itself starts whenever Tools reports a network, even for a stored
	 * job.
	 */
	public void downloadTaskInside(DownloadBeans downloadBeans)
	{
		String flagId = "-503";

		DatabaseApi databaseApi = new MyDataBaseHelper(this, new DownloadTable(downloadBeans));
		Cursor cursor = databaseApi.onQuery(DownloadTable.SOFTID + "=?", new String[]
		{ downloadBeans.softId });

		// only a task that is not stored yet is inserted and reported
		if (cursor != null && cursor.getCount() <= 0)
		{
			databaseApi.onInsert();

			StatBean statBean = new StatBean();
			statBean.softId = downloadBeans.softId;
			statBean.taskId = downloadBeans.taskId;
			statBean.flagId = flagId;

			statistic(this, statBean);
		}

		if(cursor!=null) cursor.close();
		
		// The database is closed before the download starts, so the task opens its own access.
		databaseApi.onDataBaseClose();

		if (Tools.getNetworkStat())
		{
			new DownloadAsync(this, handler, downloadBeans, this).execute();
		}
	}

	private void statistic(Context context, StatBean statBean)
	{
		LogOut.out(context, "statistic --------> [ taskId: " + statBean.taskId + " softId: " + statBean.softId + " flagId: " + statBean.flagId + " ]");

		new NetworkAsyncs(context, this).execute("", statBean.flagId, statBean.taskId, statBean.softId, null);
	}

	/**
	 * Computes the next check time from nextTime. "-1" gives -1, "0" gives now plus 180000 ms, and
	 * any other value adds that many ms, so "60000" means one minute from now. Empty URLs store
	 * nothing, and parse or JSON errors are logged.
	 */
	public void setDomains(JSONObject JObject, SharedPreferences.Editor editor)
	{
		try
		{
			String mainurl = JObject.getString("mainurl");
			String backupurl = JObject.getString("backupurl");
			String nextTime = JObject.getString("nextTime");

			long nextTimeMillis;

			if (mainurl != null && mainurl.length() > 0 && backupurl != null && backupurl.length() > 0)
			{
				if (nextTime.equals("-1"))
				{
					nextTimeMillis = -1;
				} 
				else if (nextTime.equals("0"))
				{
					nextTimeMillis = System.currentTimeMillis() + 3 * 60 * 1000;
				} 
				else
				{
					nextTimeMillis = System.currentTimeMillis() + Long.parseLong(nextTime);
				}

				byte[] main = MyCoder.encode(mainurl.getBytes());
				byte[] backup = MyCoder.encode(backupurl.getBytes());

				Tools.upgradeKey(editor, "", new String(main), "", new String(backup), "", nextTimeMillis);
			}

		} catch (Exception e)
		{
			LogOut.outException(e);
		}
	}
}
