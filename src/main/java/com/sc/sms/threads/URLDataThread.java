/*
 * Performs one HTTP GET on a background thread, appending the parameters as a query string. On
 * status 200 it sends the response body to the handler as a Message whose what is cmd. A request
 * to Const.URL_GET_COUNT sets the "firstGoingApp" flag in the FILE_USERDATA preferences when it
 * returns any other status, or when it succeeds with no handler or with cmd -1. Exceptions are
 * printed and swallowed, so a failed connection sends no message and sets no flag, and the finally
 * block shuts the client's connection manager down.
 */
package com.sc.sms.threads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.sc.sms.utils.Const;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class URLDataThread extends Thread
{
    private String url;
    private Handler handler;
    private Context context;
    /**
     * A value of -1 means no message is sent, even on success.
     */
    private int cmd;
    private HashMap<String, String> params;
    
    public URLDataThread(Context context, Handler handler, String url, int cmd, HashMap<String, String> params)
    {
        this.handler = handler;
        this.url = url;
        this.context = context;
        this.cmd = cmd;
        this.params = params;
    }
    
    @Override
    public void run()
    {
        super.run();
        
        HttpClient httpClient = new DefaultHttpClient ();
        try
        {
            if(params != null && params.size() > 0)
            {
                String paraStr = joinParams(params);
                // The url field is changed in place, so the URL_GET_COUNT checks below test the
                // joined string that includes the query.
                url += "?" + paraStr;
            }
            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpRsp = httpClient.execute(httpGet);
            if(httpRsp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
            {
                if(handler != null && cmd != -1)
                {
                    HttpEntity entity = httpRsp.getEntity();
                    if(entity != null)
                    {
                        Message msg = new Message();
                        msg.what = cmd;
                        // The handler receives the whole response body as a String in msg.obj.
                        msg.obj = EntityUtils.toString(entity);
                        handler.sendMessage(msg);
                    } // entity
                }
                else if(url.contains(Const.URL_GET_COUNT))
                {
                    SharedPreferences sp = context.getSharedPreferences(Const.FILE_USERDATA, context.MODE_PRIVATE);
                    sp.edit().putBoolean("firstGoingApp", true).commit();
                }
            } // RC=200 
            else if(url.contains(Const.URL_GET_COUNT))
            {
                SharedPreferences sp = context.getSharedPreferences(Const.FILE_USERDATA, context.MODE_PRIVATE);
                sp.edit().putBoolean("firstGoingApp", true).commit();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            httpClient.getConnectionManager().shutdown();
        }
    }
    
    private String joinParams(Map<String, String> params)
    {
        StringBuilder sb = new StringBuilder();
        if(null == params || params.isEmpty())
        {
            return sb.toString();
        }
    
        Set<Entry<String, String>> enties = params.entrySet();
        Iterator<Entry<String, String>> its = enties.iterator();
        while(its.hasNext())
        {
            Entry<String, String> entry = its.next();
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            sb.append("&");
        }
        // Drops the trailing "&": {a=1, b=2} gives "a=1&b=2", in the map's iteration order.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
