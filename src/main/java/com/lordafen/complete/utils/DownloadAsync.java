package com.lordafen.complete.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.lordafen.complete.bean.DataInterface;
import com.lordafen.complete.bean.StatBean;
import com.lordafen.complete.db.DatabaseApi;
import com.lordafen.complete.db.DownloadBeans;
import com.lordafen.complete.db.DownloadTable;
import com.lordafen.complete.db.MyDataBaseHelper;

import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads downUrl to path from downSize on, keeping the DownloadTable row's downSize in step.
 * At the end it sends MoSer a StatBean (what 20005) when the file is whole, then 30000 to stop.
 */
public class DownloadAsync extends AsyncTask<Object, Integer, Boolean> {
	private static final int UPDATE_STEP = 64 * 1024;
	private Context context;
	private Handler handler;
	private DownloadBeans downloadBeans;
	private DataInterface dataInterface;

	public DownloadAsync(Context context, Handler handler, DownloadBeans downloadBeans, DataInterface dataInterface) {
		this.context = context;
		this.handler = handler;
		this.downloadBeans = downloadBeans;
		this.dataInterface = dataInterface;
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		DatabaseApi databaseApi = new MyDataBaseHelper(context, new DownloadTable(downloadBeans));
		String[] where = new String[] { downloadBeans.softId };
		DefaultHttpClient client = new DefaultHttpClient();
		RandomAccessFile file = null;
		try {
			HttpGet get = new HttpGet(downloadBeans.downUrl);
			if (downloadBeans.downSize > 0)
				get.addHeader("RANGE", "bytes=" + downloadBeans.downSize + "-");
			HttpResponse response = client.execute(get);
			int code = response.getStatusLine().getStatusCode();
			if (code != HttpStatus.SC_OK && code != HttpStatus.SC_PARTIAL_CONTENT)
				return false;
			if (code == HttpStatus.SC_OK)
				downloadBeans.downSize = 0;
			downloadBeans.totalSize = (int) (downloadBeans.downSize + response.getEntity().getContentLength());
			InputStream in = response.getEntity().getContent();
			file = new RandomAccessFile(downloadBeans.path, "rw");
			file.seek(downloadBeans.downSize);
			byte[] buffer = new byte[8192];
			int length, stored = downloadBeans.downSize;
			while ((length = in.read(buffer)) > 0) {
				file.write(buffer, 0, length);
				downloadBeans.downSize += length;
				if (downloadBeans.downSize - stored >= UPDATE_STEP) {
					databaseApi.onUpdate(DownloadTable.SOFTID + "=?", where);
					stored = downloadBeans.downSize;
				}
			}
		} catch (Exception e) {
			LogOut.outException(e);
		} finally {
			try {
				if (file != null)
					file.close();
			} catch (Exception e) {
				LogOut.outException(e);
			}
			client.getConnectionManager().shutdown();
			databaseApi.onUpdate(DownloadTable.SOFTID + "=?", where);
			databaseApi.onDataBaseClose();
		}
		return downloadBeans.downSize == downloadBeans.totalSize;
	}

	@Override
	protected void onPostExecute(Boolean finished) {
		super.onPostExecute(finished);
		if (finished) {
			StatBean statBean = new StatBean();
			statBean.flagId = "-504";
			statBean.taskId = downloadBeans.taskId;
			statBean.softId = downloadBeans.softId;
			handler.obtainMessage(20005, statBean).sendToTarget();
		}
		handler.sendEmptyMessage(30000);
		if (dataInterface != null) {
			dataInterface.dataCallback(downloadBeans, finished);
		}
	}
}
