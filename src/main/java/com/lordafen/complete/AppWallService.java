/*
 * Runs as a background service that drains AppWallSDK's download queue when it is started with
 * "typ" set to "dow". A DownloadAsync task handles the entries one at a time. It records each
 * entry in the download table if it is new, then fetches the file over HTTP, resuming with a Range
 * header where possible. A side thread refreshes a progress notification while the fetch runs. A
 * finished download has its row deleted, may offer an install prompt and sends a statistics
 * request. The service stops itself and clears SERVICELAUNCHED when the queue is empty or there is
 * no network.
 */
package com.lordafen.complete;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lordafen.complete.bean.DataInterface;
import com.lordafen.complete.db.DBHelper;
import com.lordafen.complete.db.DownloadBean;
import com.lordafen.complete.utils.LogOut;
import com.lordafen.complete.utils.NetworkDataAsync;
import com.lordafen.complete.utils.Tools;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppWallService extends Service implements DataInterface,
		Handler.Callback {
	private SharedPreferences preMessage;
	private DBHelper downloadHelper;
	private Handler handler;
	private NotificationManager mNotificationManager;
	/**
	 * Read in onCreate from the values AppWallSDK.init stored; they are empty strings if init
	 * never ran.
	 */
	private String channelid, imei;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler(this);
		preMessage = getSharedPreferences("mMessage", MODE_PRIVATE);
		channelid = preMessage.getString("cid", "");
		imei = preMessage.getString("imi", "");
	}

	public class DownloadAsync extends AsyncTask<Object, Integer, Boolean> {
		private Notification notify;
		private int networkType;
		private String networkExtra;

		/**
		 * Returns true only when downSize equals totalSize after the transfer; a networkType of
		 * -1, set by onPreExecute when there is no network, fails at once.
		 */
		private Boolean downloadFileNReturnStatus(DownloadBean downloadBean) {
			if (networkType == -1)
				return false;
			initNotification(downloadBean);
			HttpGet get = null;
			DefaultHttpClient client = null;
			RandomAccessFile file=null;
			// Cleared so the progress thread keeps running; the finally block sets it again so
			// that thread ends.
			downloadBean.isStop=false;
			LogOut.out(this, "download url["+downloadBean.downUrl+"]");
			try {
				client = new DefaultHttpClient();
				URI uri = URI.create(downloadBean.downUrl);
				get = new HttpGet(uri);
				// Resumes a partial file, e.g. with downSize 4000 and totalSize 10000 it asks for
				// bytes=4000-9999.
				if (downloadBean.downSize > 0) {
					get.addHeader("RANGE", "bytes=" + downloadBean.downSize
							+ "-" + (downloadBean.totalSize - 1));
				}
				HttpResponse response=null;
				// Mobile WAP connections go through the carrier's proxy
				if (networkType == ConnectivityManager.TYPE_MOBILE&&
						(networkExtra!=null&&networkExtra.contains("wap"))) {
					String host = Proxy.getDefaultHost();
					int port = Proxy.getDefaultPort();
					// Without a default proxy host or port, response stays null, nothing is
					// written and the attempt ends as incomplete.
					if (host != null && port != -1) {
						HttpHost proxy = new HttpHost(host, port, "http");
						HttpHost targetHost = new HttpHost(uri.getHost(), uri.getPort(),
								"http");
						client.getParams().setParameter(
								ConnRoutePNames.DEFAULT_PROXY, proxy);
						response = client.execute(targetHost, get);
					}
				} else {
					response = client.execute(get);
				}
				if (response != null) {
					int code = response.getStatusLine().getStatusCode();
					if (code == HttpStatus.SC_OK
							|| code == HttpStatus.SC_PARTIAL_CONTENT) {
						// For example, a 206 reply with Content-Length 6000 after 4000 bytes gives
						// a totalSize of 10000; with no header, the old totalSize is kept.
						Header[] headers = response.getHeaders("Content-Length");
						// a partial answer gives the length of the rest only
						if(headers.length>0)
							downloadBean.totalSize = Integer.valueOf(headers[0].getValue())
									+ (code == HttpStatus.SC_PARTIAL_CONTENT ? downloadBean.downSize : 0);
						// The file is preallocated to totalSize and writing starts at downSize, so
						// resumed bytes follow those already on disk.
						InputStream in = response.getEntity().getContent();
						file= new RandomAccessFile(downloadBean.path, "rw");
						file.setLength(downloadBean.totalSize);
						file.seek(downloadBean.downSize);
						int length = -1;
						byte[] buffer = new byte[1024];
						while ((length = in.read(buffer, 0, buffer.length)) > 0) {
							// The flag is checked once per 1 KB chunk, so setting it ends the
							// transfer after the current read.
							if(downloadBean.isStop){
								break;
							}
							file.write(buffer, 0, length);
							downloadBean.downSize += length;
							// Only when isSilent is "f" is rate updated, e.g. 2500 of 10000 bytes
							// gives 25; otherwise it keeps the value initNotification set.
							if(downloadBean.isSilent.equals("f")){
								downloadBean.rate = (int) ((float) downloadBean.downSize/ downloadBean.totalSize * 100);
							}
						}
					}
				}
			} catch (Exception e) {
				LogOut.outException(e);
				e.printStackTrace();
				onCancelled();
			} finally {
				// Lets the progress thread exit within one sleep period.
				downloadBean.isStop=true;
				if (get != null)
					get.abort();
				if (client != null)
					client.getConnectionManager().shutdown();
				if(file!=null){
					try {
						file.close();
					} catch (Exception e) {
						LogOut.outException(e);
					}
				}
				// An incomplete "fil" download loses its notification and has its progress saved
				// to the table, so a later run can resume from downSize.
				if (downloadBean.downSize != downloadBean.totalSize
						&& downloadBean.type.equals("fil")) {
					mNotificationManager.cancel(downloadBean.notifyId);
					Tools.updateDownloadDBData(downloadHelper, downloadBean);
				}
			}
			if (downloadBean.downSize != downloadBean.totalSize)
				return false;
			return true;
		}

		/**
		 * Posts a progress notification, then starts a thread that rewrites the percentage every
		 * second until rate reaches 100 or isStop is set.
		 */
		private void initNotification(final DownloadBean downloadBean) {
			notify = new Notification(
					android.R.drawable.stat_sys_download, "正在下载",
					System.currentTimeMillis());
			// When totalSize is still 0 on a first attempt, the division is skipped and rate keeps
			// its current value.
			if (downloadBean.totalSize != 0) {
				downloadBean.rate = (int) ((float) downloadBean.downSize
						/ downloadBean.totalSize * 100);
			}
			notify.setLatestEventInfo(AppWallService.this, "下载中: "
					+ downloadBean.rate + "%", downloadBean.name,
					PendingIntent.getActivity(AppWallService.this, 0,
							new Intent(), PendingIntent.FLAG_ONE_SHOT));
			mNotificationManager.notify(downloadBean.notifyId, notify);
			new Thread() {
				public void run() {
					super.run();
					while (downloadBean.rate < 100 && !downloadBean.isStop) {
						try {
							Thread.sleep(1000);
							if (!downloadBean.isStop){
								notify.contentView.setTextViewText(
										android.R.id.title, "下载中: "
												+ downloadBean.rate + "%");
								mNotificationManager.notify(downloadBean.notifyId,
										notify);
							}
							
						} catch (Exception e) {
							LogOut.outException(e);
						}
					}
				}
			}.start();
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			// Each pass handles the first queued key and removes it afterward, whether the
			// download finished or failed.
			while (AppWallSDK.downKeyList.size() > 0) {
				String key = AppWallSDK.downKeyList.get(0);
				DownloadBean downloadBean = AppWallSDK.downloadMap.get(key);
				if (downloadBean != null) {
					downloadHelper.openReadable();
					Cursor c = downloadHelper.query(DownloadBean
							.sql$selectObject(downloadBean.softId));
					// A row is inserted only when none exists for this softId, so a resumed entry
					// keeps its saved row.
					if (c != null && c.getCount() <= 0) {
						Tools.storeDownloadData(AppWallService.this, downloadBean);
					}
					if (c != null)
						c.close();
					downloadHelper.close();
					Boolean isFinished = downloadFileNReturnStatus(downloadBean);
					if (isFinished){
						downloadFinishProcess(downloadBean);
					}
						
					AppWallSDK.downKeyList.remove(key);
					AppWallSDK.downloadMap.remove(key);
				}
			}
			// Called directly to stop the service and clear SERVICELAUNCHED once the queue is
			// empty.
			onDestroy();
			return true;
		}

		/**
		 * Deletes the table row. When silentInstall is "n", it reuses the task's notification to
		 * offer installation, opens the package installer at once and stores "dof" as true. In
		 * every case it sends the command=2 statistics request.
		 */
		public void downloadFinishProcess(final DownloadBean downloadBean) {
			Tools.storeDownloadFinishMessage(AppWallService.this, downloadBean);
			downloadHelper.openWritable();
			downloadHelper.delete(DownloadBean.sql$deleteObject(downloadBean.softId));
			downloadHelper.close();
			if (downloadBean.silentInstall.equals("n")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(
						Uri.parse("file://" + downloadBean.path),
						"application/vnd.android.package-archive");
				PendingIntent pIntent = PendingIntent.getActivity(AppWallService.this,
						downloadBean.notifyId, intent,
						PendingIntent.FLAG_ONE_SHOT);
				notify.setLatestEventInfo(AppWallService.this, downloadBean.name, "点击安装", pIntent);
				if (downloadBean.iconPath != null) {
					Bitmap bitmap = BitmapFactory.decodeFile(downloadBean.iconPath);
					if (bitmap != null) {
						notify.contentView.setImageViewBitmap(android.R.id.icon, bitmap);
					}
				}
				mNotificationManager.notify(downloadBean.notifyId, notify);
				startActivity(intent);
				getSharedPreferences("mMessage", MODE_PRIVATE).edit().putBoolean("dof", true).commit();
			}
			statisticMethod(Tools.getRealUrl()+"?fg=4004&channelid="+channelid+"&sid="+downloadBean.softId+"&imei="+imei+"&command=2&versionCode=100", "data", "statistic_data", "get");
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The network type is taken once, before any download; mobile networks whose extra
			// info contains "wap" use the proxy path.
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = manager.getActiveNetworkInfo();
			if (network != null) {
				networkType = network.getType();
				networkExtra = network.getExtraInfo();
			}else {
				networkType = -1;
				// With no network, networkType -1 makes every download in this run return false.
				onDestroy();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSelf();
		AppWallSDK.SERVICELAUNCHED = false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only a "dow" start creates the database helper and notification manager and runs a task;
		// any other start does nothing beyond the default handling.
		if (intent != null&&"dow".equals(intent.getStringExtra("typ"))) {
			downloadHelper = new DBHelper(this, DownloadBean.TABLE, DownloadBean.VERSION, DownloadBean.sql$createTable());
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			new DownloadAsync().execute();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void dataCallback(Object callbackData, Object downloadbean) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * Runs a NetworkDataAsync with this service as both context and callback; dataCallback ignores
	 * the result.
	 */
	private void statisticMethod(String urlS, String key, String method, String type) {
		new NetworkDataAsync(this, this, null).execute(urlS, key, method, type);
	}
}
