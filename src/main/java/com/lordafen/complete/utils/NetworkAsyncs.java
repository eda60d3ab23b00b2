package com.lordafen.complete.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.lordafen.complete.bean.DataInterface;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * execute(p0, flagId, taskId, softId, extra) requests the ad server with fg=flagId, ti=taskId and
 * si=softId. When extra is not null, the body (null on a failure) goes to dataCallback(body, extra);
 * the statistics pass null and get no callback.
 */
public class NetworkAsyncs extends AsyncTask<String, Integer, String> {
	private Context context;
	private DataInterface dataInterface;
	private String extra;

	public NetworkAsyncs(Context context, DataInterface dataInterface) {
		this.context = context;
		this.dataInterface = dataInterface;
	}

	@Override
	protected String doInBackground(String... params) {
		extra = params[4];
		SharedPreferences preMessage = Tools.getPreferences(context);
		StringBuilder url = new StringBuilder(Tools.getRealUrl()).append("?fg=").append(params[1]);
		if (params[2] != null)
			url.append("&ti=").append(params[2]);
		if (params[3] != null)
			url.append("&si=").append(params[3]);
		url.append("&channelid=").append(preMessage.getString("cid", ""));
		url.append("&imei=").append(preMessage.getString("imi", ""));
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url.toString()));
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			LogOut.outException(e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (dataInterface != null && extra != null) {
			dataInterface.dataCallback(result, extra);
		}
	}
}
