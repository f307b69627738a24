// Stand-in for the HIFIVE open music SDK (com.hfopen, not served by any registry): registration and
// the three traffic calls HFMusicControl makes (trial address, full-quality address, listen report).
// Each is an HTTP GET on the domain given to registerApp (the music server; stubs.server.MusicServer
// on this machine), run off the main thread; the JSON answer {code, msg, data, taskId} goes to the
// DataResponse on the main thread (code 200: data, else the error).
package com.hfopen.sdk.manager;

import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hfopen.sdk.common.HFOpenCallback;
import com.hfopen.sdk.entity.HQListen;
import com.hfopen.sdk.entity.TrialMusic;
import com.hfopen.sdk.hInterface.DataResponse;
import com.hfopen.sdk.rx.BaseException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HFOpenApi {
    private static final HFOpenApi INSTANCE = new HFOpenApi();
    private static final ExecutorService IO = Executors.newCachedThreadPool();
    private static String domain;
    private static String clientId;
    private static String version = "";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public static HFOpenApi getInstance() {
        return INSTANCE;
    }

    public static void registerApp(Application context, String clientId, String domain) {
        HFOpenApi.clientId = clientId;
        HFOpenApi.domain = domain;
    }

    public static void setVersion(String version) {
        HFOpenApi.version = version;
    }

    /** The global callback: told once the registration is there (or that it is missing). */
    public static void configCallBack(HFOpenCallback callback) {
        if (domain == null) callback.onError(new BaseException(-1, "registerApp first"));
        else callback.onSuccess();
    }

    public void trafficTrial(String musicId, DataResponse<TrialMusic> response) {
        get(Uri.parse(domain + "/TrafficTrial").buildUpon().appendQueryParameter("musicId", musicId), TrialMusic.class, response);
    }

    public void trafficHQListen(String musicId, String audioFormat, String audioRate, DataResponse<HQListen> response) {
        get(Uri.parse(domain + "/TrafficHQListen").buildUpon().appendQueryParameter("musicId", musicId)
                .appendQueryParameter("audioFormat", audioFormat).appendQueryParameter("audioRate", audioRate), HQListen.class, response);
    }

    public void trafficReportListen(String musicId, int duration, long timestamp, String audioFormat, String audioRate,
                                    DataResponse<Object> response) {
        get(Uri.parse(domain + "/TrafficReportListen").buildUpon().appendQueryParameter("musicId", musicId)
                .appendQueryParameter("duration", String.valueOf(duration)).appendQueryParameter("timestamp", String.valueOf(timestamp))
                .appendQueryParameter("audioFormat", audioFormat).appendQueryParameter("audioRate", audioRate), Object.class, response);
    }

    private <T> void get(Uri.Builder uri, Class<T> type, DataResponse<T> response) {
        if (domain == null) {
            main.post(() -> response.onError(new BaseException(-1, "registerApp first")));
            return;
        }
        String url = uri.appendQueryParameter("clientId", clientId).appendQueryParameter("version", version).build().toString();
        IO.execute(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15_000);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                    byte[] buf = new byte[8192];
                    int n;
                    while (in != null && (n = in.read(buf)) > 0) body.write(buf, 0, n);
                }
                JsonObject answer = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
                int code = answer.get("code").getAsInt();
                String taskId = answer.has("taskId") ? answer.get("taskId").getAsString() : "";
                if (code == 200) {
                    T data = gson.fromJson(answer.get("data"), type);
                    main.post(() -> response.onSuccess(data, taskId));
                } else {
                    String msg = answer.has("msg") ? answer.get("msg").getAsString() : "error " + code;
                    main.post(() -> response.onError(new BaseException(code, msg)));
                }
            } catch (Exception e) {
                main.post(() -> response.onError(new BaseException(-1, String.valueOf(e.getMessage()))));
            }
        });
    }
}
