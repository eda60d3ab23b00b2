/*
 * Builds a rotating image banner from a JSON ad description. processJsonData parses the reply and
 * makes one ViewHolder per task, and addViewsFromData adds an ImageView for each to a ViewFlipper.
 * Each image is shown from a cache file named after its image URL, or it is fetched first by the
 * inner DownloadAsync, which reports back through dataCallback so that loadADImage can scale and
 * show it. A click opens a page or hands a soft-ad download to the MoSer service. Clicks and
 * closing are reported as message 20005 on the Handler given to the constructor.
 */
package com.lordafen.complete;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lordafen.complete.bean.DataInterface;
import com.lordafen.complete.bean.StatBean;
import com.lordafen.complete.db.DownloadBeans;
import com.lordafen.complete.utils.LogOut;
import com.lordafen.complete.utils.MyAnimation;
import com.lordafen.complete.utils.MyCoder;
import com.lordafen.complete.utils.Tools;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A RelativeLayout holding the flipper and an optional close button. It is also the DataInterface
 * that receives the finished image downloads.
 */
public class BaLay extends RelativeLayout implements DataInterface
{

	private ViewFlipper viewFlipper;

	/**
	 * Set from the JSON "closeable" field. When true, getView adds a 32x32 close button on the
	 * right.
	 */
	private boolean closeable;
	/**
	 * Campaign id from "results.taskid". It is copied into every holder and reported when the
	 * banner is closed.
	 */
	private String taskId;
	/**
	 * Screen metrics, read before any image loads, so that loadADImage can scale each bitmap to
	 * the screen width.
	 */
	private DisplayMetrics dms;
	/**
	 * Flip interval from the JSON, passed to ViewFlipper.setFlipInterval, which takes
	 * milliseconds.
	 */
	private int interval;
	/**
	 * Receives message 8 on close and 20005 for each statistic. It stays null when the
	 * one-argument constructor is used.
	 */
	private Handler handler;
	private static final String TASK_AD_PAGE = "page";
	private static final String TASK_AD_SOFT = "soft";
	/**
	 * Offset added to the numeric task id to form a download notification id. For example, taskid
	 * "12" gives 40012.
	 */
	private static final int NOTIFY_DOWNLOAD_ID = 40000;
	/**
	 * Number of tasks in the JSON array. Flipping only starts when this is above 1.
	 */
	private int adCount;
	

	/**
	 * Creates an empty layout: no flipper is built and the handler stays null.
	 */
	public BaLay(Context context)
	{
		super(context);
	}

	public BaLay(Context context, Handler handler, String dataString)
	{
		// The handler is assigned before getView, so the listeners created there can report
		// through it.
		super(context);
		this.handler = handler;
		getView(context, dataString);
	}

	/**
	 * Per-ad data, stored as the tag of its ImageView so that the click listener can read it back.
	 * adimage is the local cache path and adimageUrl is the remote source. pkname and softname are
	 * only set for soft ads.
	 */
	class ViewHolder
	{
		public String taskid;
		public String type;
		public String url;
		public String pkname;
		public String softname;
		public String adid;
		public String adimage;
		public String adimageUrl;
		public ImageView imageView;

	}

	/**
	 * Makes the ImageView for one ad and appends it to the flipper in JSON order. It then wires
	 * the click handling and either shows the cached image or starts a download that ends in
	 * dataCallback.
	 */
	private void addViewsFromData(final Context context, ViewHolder holder)
	{
		final ImageView tmpView = new ImageView(context);
		tmpView.setBackgroundColor(Color.BLACK);
		tmpView.setScaleType(ScaleType.FIT_XY);
		holder.imageView = tmpView;
		tmpView.setTag(holder);
		viewFlipper.addView(tmpView);

		tmpView.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// only a soft ad downloads; a page ad needs no storage
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && ((ViewHolder) tmpView.getTag()).type.equals(TASK_AD_SOFT)) 
				{
					Toast.makeText(context, "检测不到SD卡，不能正常下载！", Toast.LENGTH_LONG).show();
				}
				else
				{

					// This is the same holder that was passed in, read back from the view's tag.
					ViewHolder holder = (ViewHolder) tmpView.getTag();
					if (holder.type.equals(TASK_AD_PAGE))
					{
						Uri uri = Uri.parse(holder.url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClassName(new String(new byte[]
						{}), new String(new byte[]
						{}));
						context.startActivity(intent);
					} 
					else if(holder.type.equals(TASK_AD_SOFT))
					{

						// The save path is the cache folder plus the package name plus the URL's
						// extension from its last dot. For example, url ".../app.apk" with pkname
						// "com.x" gives ".../com.x.apk". The URL must contain a dot: otherwise
						// lastIndexOf returns -1 and substring(-1) throws.
						String savePath = Tools.getCacheFolder(context, "") + File.separator + holder.pkname + holder.url.substring(holder.url.lastIndexOf("."));

						System.out.println(savePath);

						Intent intent = new Intent(context, MoSer.class);

						intent.putExtra("", "");

						// Describes the download for MoSer. It is passed as a Serializable extra,
						// with both sizes starting at 0.
						DownloadBeans beans = new DownloadBeans();

						beans.path = savePath;

						beans.name = holder.softname;
						beans.taskId = holder.taskid;
						beans.softId = holder.adid;
						beans.downUrl = holder.url;
						beans.pkgName = holder.pkname;

						beans.downSize = 0;
						beans.totalSize = 0;
						beans.isSilent = "";

						// taskid must parse as an int, or parseInt throws NumberFormatException
						// inside the click handler.
						beans.notifyId = Integer.parseInt(holder.taskid) + NOTIFY_DOWNLOAD_ID;

						beans.type = "";
						beans.source = "";

						beans.silentInstall = "";

						intent.putExtra("", "dbto");

						intent.putExtra("", beans);

						context.startService(intent);

						Toast.makeText(context, new String(new byte[]
						{}) + holder.softname, Toast.LENGTH_SHORT).show();

					}
					// Both ad types report the click with flag -602 after handling it. The
					// missing-storage branch above sends no report.
					StatBean statBean = new StatBean();
					statBean.flagId = "-602";

					statBean.taskId = holder.taskid;
					statBean.softId = holder.adid;
					statisticMethod(statBean);

				}
			}
		});

		try
		{
			File imgFile = new File(holder.adimage);

			// A missing or zero-length file counts as not cached, so an empty leftover file is
			// fetched again.
			if (imgFile.exists() && imgFile.length() > 0)
			{
				loadADImage(holder);
			} 
			else
			{
				new DownloadAsync(context, this, holder).execute();
			}
		} 
		catch (Exception e)
		{
			LogOut.outException(e);
		}
	}

	/**
	 * Parses the data first, so that closeable, interval and adCount are set before the flipper is
	 * configured. Null data leaves the layout empty. Flipping is not started here but in
	 * loadADImage, once an image is shown.
	 */
	private void getView(final Context context, String adJsonData)
	{
		dms = context.getResources().getDisplayMetrics();

		if (adJsonData != null)
		{
			viewFlipper = new ViewFlipper(context);
			processJsonData(context, adJsonData);

			// The flipper fills the width, and its height follows the scaled image.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			this.viewFlipper.setLayoutParams(params);
			viewFlipper.setFlipInterval(interval);
			viewFlipper.setInAnimation(MyAnimation.pushUpFadeInAnimationSet());
			viewFlipper.setOutAnimation(MyAnimation.pushUpFadeOutAnimationSet());
			setPersistentDrawingCache(RelativeLayout.PERSISTENT_ANIMATION_CACHE);
			addView(viewFlipper);

			if (closeable)
			{
				ImageView closeImageView = new ImageView(context);
				closeImageView.setImageResource(android.R.drawable.presence_offline);
				closeImageView.setScaleType(ScaleType.CENTER);
				RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(32, 32);
				lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				closeImageView.setLayoutParams(lParams);

				closeImageView.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Message 8 lets the owner mark this screen hidden. Flipping is stopped
						// before the view is hidden.
						handler.sendEmptyMessage(8);
						viewFlipper.stopFlipping();
						BaLay.this.setVisibility(View.GONE);

						StatBean statBean = new StatBean();

						statBean.taskId = taskId;
						// The close is reported with flag -603 and the campaign taskId only;
						// softId stays unset.
						statBean.flagId = "-603";

						statisticMethod(statBean);
					}
				});
				addView(closeImageView);
			}
		}
	}

	/**
	 * Decodes the cached file and scales it uniformly, so that its width equals the screen width.
	 * For example, a 480-pixel-wide image on a 720-pixel screen gives a scale of 1.5 and a 720 by
	 * (h*1.5) bitmap. A file that fails to decode returns null and leaves the view unchanged.
	 */
	private void loadADImage(ViewHolder holder)
	{
		Bitmap adBitmap = BitmapFactory.decodeFile(holder.adimage);

		if (adBitmap != null)
		{
			Matrix matrix = new Matrix();
			int w = adBitmap.getWidth();
			int h = adBitmap.getHeight();
			float scaleWidth = ((float) dms.widthPixels) / adBitmap.getWidth();
			float scaleHeight = scaleWidth;
			matrix.postScale(scaleWidth, scaleHeight);

			Bitmap resizeBmp = Bitmap.createBitmap(adBitmap, 0, 0, w, h, matrix, true);
			holder.imageView.setImageBitmap(resizeBmp);

			// The banner becomes visible once any image is shown. Flipping starts on each load
			// when there are several ads.
			setVisibility(View.VISIBLE);
			if (adCount >1) 
			{
				viewFlipper.startFlipping();				
			}

		}
	}

	/**
	 * Expects {"status":"success","results":{closeable,taskid,interval,tasks:[...]}}. A missing
	 * key throws JSONException, which is logged, and the ads already added stay. Any other status
	 * adds nothing and leaves adCount at 0.
	 */
	private void processJsonData(Context context, String results)
	{
		try
		{
			JSONObject JObject = new JSONObject(results);

			if (JObject.getString("status").equals("success"))
			{
				JObject = JObject.getJSONObject("results");
				closeable = JObject.getBoolean("closeable");
				taskId = JObject.getString("taskid");
				interval = JObject.getInt("interval");
				JSONArray array = JObject.getJSONArray("tasks");

				adCount = array.length();
				for (int i = 0; i < adCount; i++)
				{
					// JObject is reused, now pointing at the current task.
					JObject = array.getJSONObject(i);
					ViewHolder holder = new ViewHolder();
					holder.taskid = taskId;
					holder.type = JObject.getString("adtype");
					holder.adid = JObject.getString("adid");

					if (holder.type.equals(TASK_AD_SOFT))
					{
						holder.pkname = JObject.getString("pkg");
						holder.softname = JObject.getString("softname");
					}

					holder.url = JObject.getString("adurl");
					holder.adimageUrl = JObject.getString("adimage");

					// The cache file name comes from the MyCoder.encode bytes of the image URL,
					// appended to the cache folder path.
					holder.adimage = Tools.getCacheFolder(context, "") + new String(MyCoder.encode(holder.adimageUrl.getBytes()));
					addViewsFromData(context, holder);
				}
			}

		} catch (JSONException e)
		{
			LogOut.outException(e);
		}

	}

	/**
	 * Forwards the bean as the obj of message 20005, for the owner's handler to send.
	 */
	private void statisticMethod(StatBean statBean)
	{
		handler.obtainMessage(20005, statBean).sendToTarget();
	}

	/**
	 * Fetches one ad image into holder.adimage on a background thread. On success it calls
	 * dataCallback on the UI thread.
	 */
	class DownloadAsync extends AsyncTask<String, Integer, Boolean>
	{

		private Context context;
		/**
		 * Cleared when the download starts and set in the finally block. The read loop stops as
		 * soon as it is true.
		 */
		private boolean isStop;
		private ViewHolder holder;
		private DataInterface dataInterface;
		/**
		 * Extra info of the active network, captured in onPreExecute. It decides whether the
		 * request goes through the system proxy.
		 */
		private String extraType;

		public DownloadAsync(Context context, DataInterface dataInterface, ViewHolder holder)
		{
			this.context = context;
			this.dataInterface = dataInterface;
			this.holder = holder;
		}

		@Override
		protected void onPostExecute(Boolean status)
		{
			super.onPostExecute(status);
			// Only a successful download reaches dataCallback, which checks the file again before
			// showing it.
			if (status)
			{
				this.dataInterface.dataCallback(holder, "");
			}
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

			if (networkInfo != null)
			{
				extraType = networkInfo.getExtraInfo();

			}
			else
			{
				// cancel(true) marks the task cancelled, so onPostExecute is not called for it.
				this.cancel(true);
			}

		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			return downloadFileNReturnStatus();
		}

		/**
		 * Streams the response into the cache file. It returns true when the remaining byte count
		 * is 0.
		 */
		private Boolean downloadFileNReturnStatus()
		{

			HttpGet httpGet = null;
			DefaultHttpClient httpclient = null;
			RandomAccessFile downloadFile = null;
			// Holds the bytes still expected from Content-Length, counting down as they are
			// written.
			long contentLength = 0;

			try
			{
				isStop = false;

				LogOut.out(this, "download url[" + holder.adimageUrl + "]");

				HttpResponse response = null;

				httpclient = new DefaultHttpClient();
				URI uri = URI.create(holder.adimageUrl);
				httpGet = new HttpGet(uri);

				if (this.extraType != null && this.extraType.contains(new String(new byte[]
				{})))
				{
					// route the request through the system proxy
					String proxyHost = Proxy.getDefaultHost();
					int port = Proxy.getDefaultPort();

					// Without a known proxy host and port no request is sent, and response stays
					// null.
					if (proxyHost != null && port != -1)
					{

						HttpHost proxy = new HttpHost(proxyHost, port, "http");
						HttpHost target = new HttpHost(uri.getHost(), uri.getPort(), "http");
						httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
						response = httpclient.execute(target, httpGet);
					}
				} 
				else
				{
					response = httpclient.execute(httpGet);
				}

				if (response != null)
				{

					// Only 200 and 206 responses are written to the file.
					if (response.getStatusLine().getStatusCode() == 200 || response.getStatusLine().getStatusCode() == 206)
					{

						Header[] hs = response.getHeaders("Content-Length");
						if (hs.length > 0)
						{
							// Parsed with Integer.valueOf, so a length above Integer.MAX_VALUE
							// throws and ends in the catch block.
							contentLength = Integer.valueOf(hs[0].getValue());
						}

						InputStream instream = response.getEntity().getContent();
						int nread;

						downloadFile = new RandomAccessFile(holder.adimage, "");
						// The file is sized to the announced length and written from offset 0.
						downloadFile.setLength(contentLength);
						downloadFile.seek(0);

						byte[] buffer = new byte[1024];
						// Reading stops at the end of the stream, when Tools reports the network
						// lost, or when isStop is set.
						while ((nread = instream.read(buffer, 0, buffer.length)) > 0 && Tools.getNetworkStat() && !isStop)
						{
							downloadFile.write(buffer, 0, nread);
							// For example, a 3000-byte image is read in chunks of 1024, 1024 and
							// 952 bytes, which brings the count to 0.
							contentLength -= nread;
						}
					}
				}

				// complete when every announced byte has been written
				if (contentLength == 0)
				{
					return true;
				} 
				else
				{
					return false;
				}

			} catch (Exception e)
			{
				// After an error, the result still depends only on whether every announced byte
				// was written.
				LogOut.outException(e);
				onCancelled();
				return contentLength == 0;
			} 
			finally
			{

				// Releases the request, the connection manager and the file, whether the download
				// succeeded or not.
				isStop = true;

				if (httpGet != null)
				{
					httpGet.abort();
				}

				if (httpclient != null)
				{
					httpclient.getConnectionManager().shutdown();
				}

				if (downloadFile != null)
				{
					try
					{
						downloadFile.close();
					} catch (Exception e)
					{
					}
				}

				// a file cut short of its announced length would pass for a cached image
				if (contentLength > 0)
				{
					new File(holder.adimage).delete();
				}

			}
		}
	}

	/**
	 * Called by DownloadAsync after a download. It shows the image only when the cache file now
	 * exists and is non-empty, and logs otherwise.
	 */
	@Override
	public void dataCallback(Object data, Object flag)
	{
		String result = (String) flag;
		if (result.equals(""))
		{
			File file = new File(((ViewHolder) data).adimage);

			if (file.exists() && file.length() > 0)
			{
				loadADImage((ViewHolder) data);
			} 
			else
			{
				LogOut.out(this, "image url could be invalid...");
			}
		}
	}
}
