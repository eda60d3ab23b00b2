/*
 * Shows an app-recommendation screen. On creation it requests two JSON feeds, then fills a grid of
 * at most eight recommended items and a vertical list; tapping an item opens a detail dialog.
 * Results come back through dataCallback, routed by the tag string given to loadData. One
 * isClicked flag lets only one detail request or dialog run at a time, and fetched detail JSON is
 * cached in dialogDataMap by source id so later taps skip the network. Download buttons call
 * downloadSoft, which queues a DownloadBean in AppWallSDK, starts AppWallService once and posts a
 * notification.
 */
package com.lordafen.complete;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordafen.complete.bean.BtClickInterface;
import com.lordafen.complete.bean.DataInterface;
import com.lordafen.complete.db.DownloadBean;
import com.lordafen.complete.utils.LogOut;
import com.lordafen.complete.utils.MyCoder;
import com.lordafen.complete.utils.NetworkDataAsync;
import com.lordafen.complete.utils.Tools;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class AppWallActivity extends Activity implements DataInterface{
	/**
	 * Optional listener that the close button calls before finish; it is set through setCallBack.
	 */
	public BtClickInterface btClickInterface;
	private String channel, imei;
	/**
	 * Static handle to the live instance. onDestroy clears it only if it still points at this
	 * instance, so an older instance's teardown cannot wipe a newer one.
	 */
	public static AppWallActivity myself;
	/**
	 * Ids passed to showDialog. The negated loading id, as the string "-12289", is also the key
	 * under which loadData stores the cancellable detail request.
	 */
	private int DIALOG_ID = 12288, DIALOG_LOADING_ID = 12289;
	/**
	 * Holds the in-flight detail request so the loading dialog's cancel listener can stop it; only
	 * one key is ever used, so each new detail request replaces the previous one.
	 */
	private WeakHashMap<String, NetworkDataAsync> networkMap;
	/**
	 * Raw detail JSON keyed by sourceinfoid; dataCallback fills it and the item click listeners
	 * read it.
	 */
	private Map<Integer, String> dialogDataMap;
	private NotificationManager notificationManager;
	/**
	 * Guard against stacked taps: set by a tap, and cleared when the loading dialog is cancelled,
	 * the detail request fails, or the detail dialog is dismissed.
	 */
	private boolean isClicked;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Layouts and ids are looked up by name in the running package's resources, so every name
		// used in this class must exist there.
		setContentView(getResources().getIdentifier("appwall_main", "layout", getPackageName()));
		SharedPreferences sP = getSharedPreferences("mMessage",MODE_PRIVATE);
		
		myself = this;
		// Must follow setContentView, because btOnClick looks up the close button in the inflated
		// layout.
		btOnClick();
		
		// Both values default to an empty string, in which case the requests simply carry an empty
		// parameter.
		channel = sP.getString("cid", "");
		imei = sP.getString("imi", "");
		
		dialogDataMap = new HashMap<Integer, String>();
		networkMap = new WeakHashMap<String, NetworkDataAsync>();
		
		// Both feeds load asynchronously with isStore false, so neither can be cancelled; they
		// fill separate containers, so either may arrive first.
		loadData(Tools.getRealUrl()+"?fg=4002&channelid="+channel+"&ltype=rec&imei="+imei+"&command=2&versionCode=100", "recommand_data",false);
		loadData(Tools.getRealUrl()+"?fg=4002&channelid="+channel+"&ltype=nor&imei="+imei+"&command=2&versionCode=100", "list_data",false);
	}

	private void loadData(String httpUrl, String what,boolean isStore) {
		// The activity serves as both context and DataInterface callback; null means there is no
		// target image view.
		NetworkDataAsync networkData = new NetworkDataAsync(this,this,null);
		// Arguments are the URL, the "data" mode, the tag echoed back to dataCallback, and the
		// HTTP method.
		networkData.execute(httpUrl,"data",what,"get");
		if(isStore) {
			String temKey = String.valueOf(-DIALOG_LOADING_ID); //加载框取消时按这个键找到请求
			networkMap.put(temKey,networkData);
		}
	}
	
	/**
	 * Always returns the local cache path, whether or not the file exists yet: MyCoder.encode of
	 * the URL bytes, inside cache folder "i". A missing file is downloaded asynchronously into the
	 * view; an existing one is decoded right away on the calling thread. Callers keep the path as
	 * the icon path for downloads.
	 */
	private String loadImage(String url,ImageView imView) {
		String path = Tools.getCacheFolder(this, "i")+new String(MyCoder.encode(url.getBytes()));
		if(!new File(path).exists()) {
			new NetworkDataAsync(this,this,imView).execute(url,"file","image_file",path);
		} else {
			imView.setImageBitmap(BitmapFactory.decodeFile(path));
		}
		return path;
	}

	//显示列表数据
	private void parseListData(String data) {
		// Null data, as from a failed request, leaves the list empty without notice.
		if(data != null) {
			try {
				JSONObject listObj = new JSONObject(data);
				String typ = listObj.getString("code");
				// Only code "1" renders. If an exception occurs partway through, rows already
				// added stay and the rest are skipped.
				if(typ.equals("1")) {
					LinearLayout listLaout = (LinearLayout) findViewById(getResources().getIdentifier("llyList", "id", getPackageName()));
					JSONArray results = listObj.getJSONArray("results");
					for(int i=0;i<results.length();i++) {
						// Inflated with a null parent, so addView gives the item default layout
						// params rather than those in its XML root.
						View v = getLayoutInflater().inflate(getResources().getIdentifier("appwall_item_list", "layout", getPackageName()), null);
						parseListItemData(v,results.getJSONObject(i));
						listLaout.addView(v);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//解析列表单项的数据
	private void parseListItemData(View v,JSONObject item) {
		// A missing field throws and stops filling at that point; the caller still adds the partly
		// filled view.
		try {
			final int softId = item.getInt("sourceinfoid");
			final String softName = item.getString("title");
			final String softPackage = item.getString("package");
			final String downloadUrl = item.getString("downurl");
			
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps are ignored while another item's loading or detail dialog is active.
					if(!isClicked) {
						isClicked = true;
						// A cached detail is shown straight away; onCreateDialog and
						// onPrepareDialog read it from the "json_data" bundle key.
						if(dialogDataMap.containsKey(softId)) {
							Bundle bundle = new Bundle();
							bundle.putString("json_data", dialogDataMap.get(softId));
							showDialog(DIALOG_ID,bundle);
						} else {
							// The loading dialog is shown first; dataCallback closes it when the
							// detail response arrives.
							showDialog(DIALOG_LOADING_ID);
							String httpUrl = Tools.getRealUrl()+"?fg=4003&channelid="+channel+"&sid="+softId+"&imei="+imei+"&command=2&versionCode=100";
							loadData(httpUrl, "detail_data",true);
						}
					}
				}
			});
			
			// The path is captured by the download listeners below and becomes the download's icon
			// path.
			final String path = loadImage(item.getString("icon"), (ImageView) v.findViewById(getResources().getIdentifier("imvIcon", "id", getPackageName())));
			((TextView) v.findViewById(getResources().getIdentifier("txvName", "id", getPackageName()))).setText(softName);
			((RatingBar) v.findViewById(getResources().getIdentifier("rabRating", "id", getPackageName()))).setRating(Float.parseFloat(item.getString("grad")));
			((TextView) v.findViewById(getResources().getIdentifier("txvSize", "id", getPackageName()))).setText("大小: "+item.getString("downbyte"));
			
			//这里显示下载还是去看看
			if(AppWallSDK.isGoldWall) {
				// Gold-wall mode shows a download button; otherwise the button area is hidden and
				// a text link is shown. Both call downloadSoft with the same arguments.
				Button btn = (Button) v.findViewById(getResources().getIdentifier("btnDownload", "id", getPackageName()));
				btn.setTag(false);
				btn.setOnClickListener(new View.OnClickListener() { //下载按钮
					@Override
					public void onClick(View v) {
						downloadSoft(String.valueOf(softId),softName,softPackage,path,downloadUrl);
					}
				});
			} else {
				v.findViewById(getResources().getIdentifier("llyDownload", "id", getPackageName())).setVisibility(View.GONE);
				TextView txvDownload = (TextView) v.findViewById(getResources().getIdentifier("txvDownload", "id", getPackageName()));
				txvDownload.setVisibility(View.VISIBLE);
				txvDownload.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						downloadSoft(String.valueOf(softId), softName, softPackage, path, downloadUrl);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//显示推荐数据
	private void parseRecommendData(String data) {
		if(data != null) {
			try {
				JSONObject recommandObj = new JSONObject(data);
				String typ = recommandObj.getString("code");
				if(typ.equals("1")) {
					LinearLayout recomandLayout = (LinearLayout) findViewById(getResources().getIdentifier("llyRecommend", "id", getPackageName()));
					JSONArray results = recommandObj.getJSONArray("results");
					// Ceiling division at four items per row, capped at two rows. For example, 5
					// results give (5+3)/4 = 2 rows, the second with one item and three blanks; 9
					// results give 3 rows, capped to 2, so only the first 8 are shown.
					int rowCnt = (results.length() + 3) / 4; //一行4个
					rowCnt = rowCnt > 2 ? 2 : rowCnt; // 最多有2行;
					
					for(int i=0;i<rowCnt;i++) {
						LinearLayout rowLayout = new LinearLayout(this); //每一行的LinearLayout
						rowLayout.setOrientation(LinearLayout.HORIZONTAL);
						LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
						// Converts 5dp to pixels for the screen density; at density 2.0 this gives
						// 10px.
						int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
						rowLayoutParams.setMargins(margin, margin, margin, margin);
						rowLayout.setLayoutParams(rowLayoutParams);
						// A weight sum of 1, with four cells of weight 0.25 each, gives each cell
						// a quarter of the row width.
						rowLayout.setWeightSum(1.0f);
						recomandLayout.addView(rowLayout);
						
						for(int j=i*4;j<(i+1)*4;j++) { //每一项的显示 *4
							View itemV = getLayoutInflater().inflate(getResources().getIdentifier("appwall_item_row", "layout", getPackageName()),null);
							LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,0.25f);  
							if(j < results.length()) { //结尾判断。
								parseRowItemData(itemV,(JSONObject) results.get(j));
							} else {
								// INVISIBLE rather than GONE, so blank cells keep their quarter
								// width and items in a short last row stay aligned with the rows
								// above.
								itemV.setVisibility(View.INVISIBLE);
							}
							rowLayout.addView(itemV,itemLayoutParams);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Grid cells use the same tap, cache and loading logic as list items; the label view is
	 * hidden.
	 */
	private void parseRowItemData(View v,JSONObject dt) {
		try {
			final int softId = dt.getInt("sourceinfoid");
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!isClicked) {
						isClicked = true;
						if(dialogDataMap.containsKey(softId)) {
							Bundle bundle = new Bundle();
							bundle.putString("json_data", dialogDataMap.get(softId));
							showDialog(DIALOG_ID,bundle);
						} else {
							showDialog(DIALOG_LOADING_ID);
							String httpUrl = Tools.getRealUrl()+"?fg=4003&channelid="+channel+"&sid="+softId+"&imei="+imei+"&command=2&versionCode=100";
							loadData(httpUrl, "detail_data",true);
						}
					}
				}
			});
			
			ImageView appIcon = (ImageView) v.findViewById(getResources().getIdentifier("imgIcon", "id", getPackageName()));
			loadImage(dt.getString("icon"), appIcon);
			v.findViewById(getResources().getIdentifier("txvLabel", "id", getPackageName())).setVisibility(View.GONE);
			((TextView) v.findViewById(getResources().getIdentifier("txvName", "id", getPackageName()))).setText(dt.getString("title"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the close button, so it needs the layout already set. The callback runs before
	 * finish.
	 */
	public void btOnClick() {
		Button btnClose = (Button) findViewById(getResources().getIdentifier("bt_appaall_top_left", "id", getPackageName()));
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//需要存在AppWallActivity.setCallBack
				if(btClickInterface != null) {
					btClickInterface.btClickCallback();
				}
				finish();
			}
		});
	}
	
	@Override
	public void dataCallback(Object dataBack, Object type) {
		String tp = (String) type;
		if(tp.equals("detail_data")) {
			try {
				String data = (String) dataBack;
				// The literal "faild" counts as a failed request: the tap guard is reset and the
				// loading dialog is closed.
				if(!data.equals("faild")) {
					JSONObject detailObj = new JSONObject(data);
					// The cache key comes from the response's own sourceinfoid, not from the item
					// that was tapped.
					int softId = detailObj.getJSONObject("results").getInt("sourceinfoid"); 
					dialogDataMap.put(softId, data);
					Bundle bundle = new Bundle();
					bundle.putString("json_data", data);
					// showDialog returns false when onCreateDialog yields null, for example when
					// the code is not "1", so the guard is cleared and the item can be tapped
					// again.
					isClicked = showDialog(DIALOG_ID,bundle);
					dismissDialog(DIALOG_LOADING_ID);
				} else {
					isClicked = false;
					dismissDialog(DIALOG_LOADING_ID);
				}
			} catch (Exception e) {
				// Parse errors, or non-string data, also reset the guard and close the loading
				// dialog.
				LogOut.outException(e);
				isClicked = false;
				dismissDialog(DIALOG_LOADING_ID);
			}
		} else if(tp.equals("recommand_data")) {
			parseRecommendData((String) dataBack);
		} else if(tp.equals("list_data")) {
			parseListData((String) dataBack);
		} else if(tp.equals("apk_file")) {
			
		} else if(tp.equals("image_file")) {
			
		} else {
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(myself == this) {
			myself = null;
		}
	}
	
	/**
	 * Queues one APK download. It needs mounted external storage, skips ids that are already
	 * queued, and names the file after the package, or after the title when the package is empty.
	 */
	protected void downloadSoft(String sourceinfoid, String name, String packages, String path, String downurl) {
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "检测不到SD卡，不能正常下载！", Toast.LENGTH_LONG).show();
			return;
		}
		// A repeated tap while a download is queued does not create a second task.
		if(AppWallSDK.downloadMap.containsKey(sourceinfoid)) {
			return;
		}
		String cacheFolder = Tools.getCacheFolder(this, "f");
		// For example, package "com.x.y" gives cacheFolder + "com.x.y.apk".
		String apkPath = cacheFolder + (packages.equals("") ? name : packages) + ".apk"; //用软件包名作为文件名。
		// Refuses any name that resolves outside the cache folder, such as one containing "../".
		if(!isInsideFolder(cacheFolder, apkPath)) {
			return;
		}
		DownloadBean downloadBean = new DownloadBean();
		downloadBean.path = apkPath;
		downloadBean.name = name;
		downloadBean.taskId = sourceinfoid;
		downloadBean.softId = sourceinfoid;
		downloadBean.downUrl = downurl;
		downloadBean.pkgName = packages;
		downloadBean.downSize = 0;
		downloadBean.totalSize = 0;
		downloadBean.status = 0;
		downloadBean.isSilent = "f";
		// Notification id is the id plus 50000, e.g. 123 gives 50123. A non-numeric sourceinfoid
		// throws NumberFormatException out of this method after the bean has been filled but
		// before it is queued.
		downloadBean.notifyId = Integer.parseInt(sourceinfoid) + 50000;
		downloadBean.type = "fil";
		downloadBean.source = "i";
		downloadBean.silentInstall = "n";
		downloadBean.iconPath = path;
		// The id is recorded in both the key list and the map. The static flag starts the service
		// only once.
		AppWallSDK.downKeyList.add(sourceinfoid);
		AppWallSDK.downloadMap.put(sourceinfoid, downloadBean);
		if(!AppWallSDK.SERVICELAUNCHED) {
			AppWallSDK.SERVICELAUNCHED = true;
			Intent intent = new Intent(this, AppWallService.class);
			intent.putExtra("typ", "dow");
			startService(intent);
		}
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		//通知
		Notification notification = new Notification(android.R.drawable.stat_sys_download, "正在下载"+name, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent();
		PendingIntent contentI = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		notification.setLatestEventInfo(this, name, "准备下载，请稍后", contentI);
		// The receiver cancels this same notification id once the package installs.
		notificationManager.notify(downloadBean.notifyId, notification);
	}

	@Override
	public Dialog onCreateDialog(final int id,Bundle bundle) {
		Dialog dialog = null;
		if(id == DIALOG_LOADING_ID) {
			// The dialog is cancelable. Cancelling stops the stored request and clears the tap
			// guard.
			dialog = ProgressDialog.show(this, "", "加载中",false,true,new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Same key that loadData used when storing the request.
					NetworkDataAsync networkDataAsync = networkMap.get(String.valueOf(-id));
					if(networkDataAsync != null) {
						networkDataAsync.setStop(true);
					}
					isClicked = false;
				}
			});
		} else {
			if(bundle != null){
				String data = bundle.getString("json_data");
				if(data != null) {
					try {
						JSONObject detailObj = new JSONObject(data);
						String typ = detailObj.getString("code");
						if(typ.equals("1")) {
							View detailV = getLayoutInflater().inflate(getResources().getIdentifier("appwall_item_detail", "layout", getPackageName()),null); 
							dialog = new Dialog(this); 
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(detailV);
							dialog.setCanceledOnTouchOutside(false);
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									// Dismissal clears the tap guard, whether by back press or by
									// the download button.
									isClicked = false;
								}
							});
							dialog.getWindow().getAttributes().dimAmount = 0f; //设置dialog背景透明度
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return dialog;
	}
	
	@Override
	public void onPrepareDialog(int id, Dialog dialog,Bundle bundle) {
		super.onPrepareDialog(id,dialog, bundle);
		if(id == DIALOG_ID) {
			if(bundle != null) {
				String data = bundle.getString("json_data");
				if(data != null) {
					try {
						JSONObject detailObj = new JSONObject(data);
						String typ = detailObj.getString("code");
						if(typ.equals("1")) {
							JSONObject results = detailObj.getJSONObject("results");
							final String softId = results.getString("sourceinfoid");
							final String softName = results.getString("title");
							final String softPackage = results.getString("package");
							final String downloadUrl = results.getString("downurl");
							
							final String path = loadImage(results.getString("icon"), (ImageView) dialog.findViewById(getResources().getIdentifier("imvAppIcon", "id", getPackageName())));
							
							((TextView) dialog.findViewById(getResources().getIdentifier("txvAppName", "id", getPackageName()))).setText(softName);
							((RatingBar) dialog.findViewById(getResources().getIdentifier("appRating", "id", getPackageName()))).setRating(Float.parseFloat(results.getString("grad")));
							((TextView) dialog.findViewById(getResources().getIdentifier("txvAppVersion", "id", getPackageName()))).setText("版本："+results.getString("version"));
							((TextView) dialog.findViewById(getResources().getIdentifier("txvAppSize", "id", getPackageName()))).setText("大小："+results.getString("downbyte"));
							((TextView) dialog.findViewById(getResources().getIdentifier("txvAppLanguage", "id", getPackageName()))).setText("语言："+results.getString("language"));
							((TextView) dialog.findViewById(getResources().getIdentifier("txvAppSort", "id", getPackageName()))).setText("分类："+results.optString("smalltypename"));
							((TextView) dialog.findViewById(getResources().getIdentifier("txvDesc", "id", getPackageName()))).setText(Html.fromHtml(results.getString("content")));
							dialog.findViewById(getResources().getIdentifier("txvDetailLabel", "id", getPackageName())).setVisibility(View.GONE);
									
							LinearLayout capLinear = (LinearLayout) dialog.findViewById(getResources().getIdentifier("llyCaptures", "id", getPackageName()));
							// Screenshot size fixed at 240x320 pixels.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(240,320);
							capLinear.removeAllViews(); //清空历史记录
							
							JSONArray images = results.getJSONArray("images");
							for(int i=0;i<images.length();i++) {
								String capUrl = images.getString(i);
								// Accepts only http URLs ending in png or jpg; other entries are
								// skipped.
								if(capUrl.startsWith("http://")&&(capUrl.endsWith("png")||capUrl.endsWith("jpg"))) {
									ImageView capV = new ImageView(this);
									loadImage(capUrl, capV);
									capLinear.addView(capV, params);
								}
							}
							
							Button btnDownload = (Button) dialog.findViewById(getResources().getIdentifier("btnDownload", "id", getPackageName()));
							btnDownload.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									downloadSoft(softId, softName, softPackage, path, downloadUrl);
									// Dismissing here runs the dismiss listener, which re-enables
									// taps.
									dismissDialog(DIALOG_ID);
								}
							});
							((ScrollView) dialog.findViewById(getResources().getIdentifier("scvDetail", "id", getPackageName()))).scrollTo(0, 0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void setCallBack(BtClickInterface btClickInterface) {
		this.btClickInterface = btClickInterface;
	}

	/**
	 * Compares canonical paths, adding a trailing separator to the base so "/c/f" does not match
	 * "/c/foo/x.apk". An IOException counts as outside.
	 */
	private boolean isInsideFolder(String folder, String filePath) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
}
