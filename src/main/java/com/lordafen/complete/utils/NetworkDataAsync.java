package com.lordafen.complete.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.lordafen.complete.bean.DataInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * execute(url, "data", what, "get" or "post") hands the body, or "faild", to dataCallback(body, what).
 * execute(url, "file", what, path) saves the body to path and shows it in the ImageView.
 */
public class NetworkDataAsync extends AsyncTask<String, Integer, String> {
	private DataInterface dataInterface;
	private ImageView imageView;
	private String kind;
	private String what;
	private boolean isStop;

	public NetworkDataAsync(Context context, DataInterface dataInterface, ImageView imageView) {
		this.dataInterface = dataInterface;
		this.imageView = imageView;
	}

	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}

	@Override
	protected String doInBackground(String... params) {
		kind = params[1];
		what = params[2];
		boolean isFile = kind.equals("file");
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpUriRequest request = !isFile && "post".equals(params[3]) ? new HttpPost(params[0]) : new HttpGet(params[0]);
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				return "faild";
			if (!isFile)
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			InputStream in = response.getEntity().getContent();
			FileOutputStream out = new FileOutputStream(params[3]);
			byte[] buffer = new byte[4096];
			int length;
			while (!isStop && (length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			out.close();
			if (isStop) {
				new File(params[3]).delete();
				return "faild";
			}
			return params[3];
		} catch (Exception e) {
			LogOut.outException(e);
			if (isFile)
				new File(params[3]).delete();
			return "faild";
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (isStop)
			return;
		if (kind.equals("file") && imageView != null && !result.equals("faild")) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(result));
		}
		if (dataInterface != null) {
			dataInterface.dataCallback(result, what);
		}
	}
}
