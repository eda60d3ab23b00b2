/*
 * Stand-in for the two servers that the app talks to, which are not rebuilt here: the push-count
 * server behind Const.URL_GET_COUNT (port 5000) and the ad server behind the ad client's
 * Tools.getRealUrl() (port 5002). Hosts entries point their names at 127.0.0.1. It answers from
 * data.json beside it, serves the files in files/, and keeps every request it gets in REQUESTS.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer
{
    public static final String HOME = "stubs/standin/";
    public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());

    private static JSONObject data;
    private static int launches;

    public static synchronized void start() throws Exception
    {
        if (data != null)
            return;
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(HOME + "data.json")), StandardCharsets.UTF_8));

        HttpServer push = HttpServer.create(new InetSocketAddress("127.0.0.1", 5000), 0);
        push.createContext("/pushsystem/sp.do", exchange -> {
            record(exchange);
            send(exchange, String.valueOf(countLaunch()));
        });
        push.setExecutor(Executors.newCachedThreadPool());
        push.start();

        HttpServer ad = HttpServer.create(new InetSocketAddress("127.0.0.1", 5002), 0);
        ad.createContext("/api/ad.do", exchange -> {
            record(exchange);
            try
            {
                send(exchange, answer(query(exchange)));
            }
            catch (JSONException e)
            {
                throw new IOException(e);
            }
        });
        ad.createContext("/files/", StandInServer::serveFile);
        ad.setExecutor(Executors.newCachedThreadPool());
        ad.start();
    }

    private static synchronized int countLaunch()
    {
        return ++launches;
    }

    private static void record(HttpExchange exchange)
    {
        REQUESTS.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
    }

    private static Map<String, String> query(HttpExchange exchange)
    {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null)
        {
            for (String pair : raw.split("&"))
            {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    // fg=4002: the app list (ltype=rec: the recommended ones); fg=4003: one app's detail;
    // fg=-600: the banner; any other flag is a statistic, which is only recorded.
    private static String answer(Map<String, String> query) throws JSONException
    {
        String flag = String.valueOf(query.get("fg"));
        JSONArray apps = data.getJSONArray("apps");
        if (flag.equals("4002"))
        {
            JSONArray results = new JSONArray();
            for (int i = 0; i < apps.length(); i++)
            {
                if (!"rec".equals(query.get("ltype")) || apps.getJSONObject(i).optBoolean("rec"))
                    results.put(apps.getJSONObject(i));
            }
            return new JSONObject().put("code", "1").put("results", results).toString();
        }
        if (flag.equals("4003"))
        {
            for (int i = 0; i < apps.length(); i++)
            {
                if (apps.getJSONObject(i).getString("sourceinfoid").equals(query.get("sid")))
                    return new JSONObject().put("code", "1").put("results", apps.getJSONObject(i)).toString();
            }
            return new JSONObject().put("code", "0").toString();
        }
        if (flag.equals("-600"))
            return new JSONObject().put("status", "success").put("results", data.getJSONObject("banner")).toString();
        return new JSONObject().put("code", "1").toString();
    }

    // Serves files/<name>, from the offset of a "bytes=N-" range on. An app with "cut" in
    // data.json announces its whole file but sends only that many bytes, then drops the line.
    private static void serveFile(HttpExchange exchange) throws IOException
    {
        record(exchange);
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        Path path = Paths.get(HOME + "files", name);
        if (name.contains("/") || !Files.isRegularFile(path))
        {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(path);
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes="))
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        int end = bytes.length;
        JSONArray apps = data.optJSONArray("apps");
        for (int i = 0; i < apps.length(); i++)
        {
            JSONObject app = apps.optJSONObject(i);
            if (app.optString("downurl").endsWith("/files/" + name) && app.has("cut"))
                end = Math.min(end, app.optInt("cut"));
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, bytes.length - from);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes, from, Math.max(0, end - from));
        out.flush();
        // for a cut file, close finds bytes missing and drops the connection
        exchange.close();
    }

    private static void send(HttpExchange exchange, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
