/*
 * Builds and sends form-encoded POST requests. Each request starts from a fresh object created by
 * post(), collects parameters in insertion order, and gets time and sign added in build().
 * execute() then sends the request on a new thread and hands the body to the callback on the main
 * thread. The shared instance serves only as a factory: chaining directly on it would put
 * parameters into its one shared map.
 */
package com.eltator.gamesdk.net.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.MD5;
import com.eltator.gamesdk.widget.TwLoadingDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

public class TwHttpUtils {
    private static final TwHttpUtils instance = new TwHttpUtils();
    private String url;
    private String sign;
    /**
     * Captured when the object is constructed, which happens at post(), not at send time;
     * overWriteTime replaces it.
     */
    private String time = System.currentTimeMillis() + "";
    private Map<String, String> params = new LinkedHashMap<>();

    public static TwHttpUtils getInstance() {
        return instance;
    }

    public TwHttpUtils post() {
        return new TwHttpUtils();
    }

    public TwHttpUtils postBASE_URL() {
        return post().url(BaseService.BASE_URL);
    }

    public TwHttpUtils postBASE_PAY_URL() {
        return post().url(BaseService.BASE_PAY_URL);
    }

    public TwHttpUtils url(String url) {
        this.url = url;
        return this;
    }

    public TwHttpUtils addDo(String doValue) {
        return addParams("do", doValue);
    }

    public TwHttpUtils addParams(String key, String value) {
        // Null becomes an empty string, because URLEncoder.encode in send would throw on null. A
        // repeated key keeps its first position but takes the newer value.
        params.put(key, value == null ? "" : value);
        return this;
    }

    public TwHttpUtils overWriteSign(String sign) {
        this.sign = sign;
        return this;
    }

    public TwHttpUtils overWriteTime(String time) {
        this.time = time;
        return this;
    }

    /**
     * ProgressDialog needs the main thread, so call this from the main thread.
     */
    public TwHttpUtils isShowprogressDia(boolean show, Activity activity) {
        if (show) {
            TwLoadingDialog.showDialogForLoading(activity, "加载中", false);
        }
        return this;
    }

    /**
     * Call this last, after overWriteSign or overWriteTime, because time and sign are written
     * here. The default sign is the MD5 hex of gAppKey followed by time: key "k" and time "1700"
     * hash "k1700", and a null key is concatenated as "null".
     */
    public TwHttpUtils build() {
        params.put("time", time);
        params.put("sign", sign != null ? sign : MD5.getMD5String(TwBaseInfo.gAppKey + time));
        return this;
    }

    /**
     * Any exception from send becomes its toString text, which Callback cannot parse and so
     * reports as onError(-1, text).
     */
    public void execute(final Callback<?> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = send();
                } catch (Exception e) {
                    body = e.toString();
                }
                final String result = body;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(result);
                    }
                });
            }
        }).start();
    }

    private String send() throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Keys are written without encoding, while values are UTF-8 URL-encoded and joined
            // with &.
            form.append(form.length() > 0 ? "&" : "").append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the form as its body.
        conn.setDoOutput(true);
        conn.getOutputStream().write(form.toString().getBytes("UTF-8"));
        try (Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8")) {
            // The \A delimiter makes the whole stream a single token. A status of 400 or more
            // makes getInputStream throw, and that becomes error text in execute.
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }
}
