/*
 * Sends HTTP GET and POST requests on a background executor and reports results through
 * IServerResponseCallback. The constructor derives a 24-character key from a constant. POST bodies
 * are the params as JSON encrypted with DESede under that key, while GET params are URL-encoded
 * into the query string. Each request carries a user-agent and identity headers read from
 * CommonData. init or setThreadExecutor must run first; with no executor, sendRequest only logs
 * and returns without calling back. requestSync turns the asynchronous path into a blocking call
 * by polling until a callback fires.
 */
package com.obsavel.enjoystatisticssdk.network;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import common.Logger;
import com.obsavel.enjoystatisticssdk.bean.Response;
import com.obsavel.enjoystatisticssdk.bean.ServerResponseCallback;

import app.util.GsonUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class NetExecutor {
    //设置加密
    public static final String CURRENT_PUBLIC_KEY = "YOUR_PUBLIC_KEY";
    /**
     * The value 3 selects the DESede branch in sendRequest.
     */
    public static final int CURRENT_ENCRYPTION_MODE = 3;
    public static final String DEFAULT_CHARSET = "UTF-8";
    /**
     * Both timeouts are in milliseconds and are applied to each connection.
     */
    public int readTimeOut = 5000;
    public int connectTimeOut = 10000;
    public String baseUrl;
    public String encryptionKey;
    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile NetExecutor instance;
    /**
     * Null until init or setThreadExecutor is called; while it is null, sendRequest and
     * requestSync do nothing.
     */
    public Executor threadExecutor = null;

    public static NetExecutor getInstance() {
        if (instance == null) {
            synchronized (NetExecutor.class) {
                if (instance == null) {
                    instance = new NetExecutor();
                }
            }
        }
        return instance;
    }

    public NetExecutor() {
        //密钥的生成
        String key = "";
        try {
            key = new String(Base64.encode(CURRENT_PUBLIC_KEY.getBytes(DEFAULT_CHARSET), Base64.DEFAULT), DEFAULT_CHARSET);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT inserts line breaks. They are removed so they do not count toward the
        // 24-character length.
        key = key.replace("\n", "");
        //将密钥补齐或截取为24个字符
        int l = key.length();
        // DESede needs a 24-byte key. A 16-character encoding gets 8 "X" appended; a 40-character
        // encoding keeps characters 0 to 11 plus 28 to 39. An encoding of exactly 24 characters is
        // used unchanged.
        if (24 > l) {
            for (int i = l; i < 24; i++) {
                key += "X";
            }
        } else if (24 < l) {
            String headKey = key.substring(0, 12);
            String endKey = key.substring(l - 12);
            key = headKey + endKey;
        }
        encryptionKey = key;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    /**
     * A URL that starts with "http" is returned unchanged. Otherwise it is joined to baseUrl with
     * exactly one slash, so both "a/b" and "/a/b" become baseUrl + "/a/b". An empty or null URL
     * throws; inside sendRequest that is caught and reported to the callback as error 500.
     */
    public String getFullUrl(String reqUrl) {
        String output;
        if (!TextUtils.isEmpty(reqUrl)) {
            if (reqUrl.indexOf("http") == 0) {
                output = reqUrl;
            } else if (reqUrl.indexOf('/') != 0) {
                output = baseUrl + "/" + reqUrl;
            } else {
                output = baseUrl + reqUrl;
            }
        } else {
            throw new InvalidParameterException("request url is empty or not valid.");
        }
        return output;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public Executor getThreadExecutor() {
        return threadExecutor;
    }

    public void init() {
        // A cached pool creates threads on demand, so concurrent requests do not queue behind each
        // other.
        threadExecutor = Executors.newCachedThreadPool();
    }

    public void requestGet(String reqUrl, HashMap<String, String> params,
                           IServerResponseCallback callback) {
        sendRequest(reqUrl, "GET", params, callback);
    }

    public void requestPost(String reqUrl, HashMap<String, String> params,
                            IServerResponseCallback callback) {
        sendRequest(reqUrl, "POST", params, callback);
    }

    /**
     * Blocks the calling thread until the callback fires and returns true only when onSuccess ran.
     * It returns false at once if there is no executor or the URL or method is empty.
     */
    public boolean requestSync(String reqUrl, String method, HashMap<String, String> params) {
        if (threadExecutor == null || TextUtils.isEmpty(reqUrl) || TextUtils.isEmpty(method)) {
            return false;
        }
        final AtomicBoolean isRunning = new AtomicBoolean(true);
        // A one-element array lets the anonymous callback write the result. Each callback writes
        // it before clearing isRunning, so the waiting loop reads the final value once it sees
        // false.
        final boolean[] result = {false};
        sendRequest(reqUrl, method, params, new ServerResponseCallback() {


            @Override
            public void onError(int status, String errorString) {
                super.onError(status, errorString);
                Logger.D();
                result[0] = false;
                isRunning.set(false);
            }

            @Override
            public void onSuccess(String jsonString) {
                super.onSuccess(jsonString);
                Logger.D();
                // 先写入结果，再结束等待
                result[0] = true;
                isRunning.set(false);
            }
        });
        // Polls every 5 ms. Once the task runs with a non-null callback, every path in sendRequest
        // ends in onSuccess or onError, which releases this loop.
        while (isRunning.get()) {
            SystemClock.sleep(5);
        }
        return result[0];
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
    }

    public void setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public void setThreadExecutor(Executor executor) {
        this.threadExecutor = executor;
    }

    public final void sendRequest(String reqUrl, String method,
                             final HashMap<String, String> params,
                             final IServerResponseCallback callback) {
        final String url = reqUrl;
        if (threadExecutor == null) {
            Logger.D();
            return;
        }
        // An empty URL or method is only logged, and the callback is never invoked.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(method)) {
            threadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    try {
                        String fullUrl = getFullUrl(url);
                        // For GET, each param is appended with "?" for the first and "&" after
                        // that. For example, "x/y" with {a:"1 2"} becomes ".../x/y?a=1+2", because
                        // URLEncoder encodes a space as "+". The parameter order follows HashMap
                        // iteration order.
                        if ("GET".equals(method) && params != null) {
                            for (Map.Entry<String, String> entry : params.entrySet()) {
                                String key = URLEncoder.encode(entry.getKey(), DEFAULT_CHARSET);
                                String value = URLEncoder.encode(entry.getValue(), DEFAULT_CHARSET);
                                if (!fullUrl.contains("?")) {
                                    fullUrl += "?" + key + "=" + value;
                                } else {
                                    fullUrl += "&" + key + "=" + value;
                                }
                            }
                        }
                        URL url = new URL(fullUrl);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setReadTimeout(readTimeOut);
                        conn.setConnectTimeout(connectTimeOut);
                        conn.setRequestMethod(method);
                        conn.setDoInput(true);
                        conn.setUseCaches(false);
                        conn.setRequestProperty("Content-Type", "application/octet-stream");
                        conn.setRequestProperty("charset", "utf-8");
                        String httpUserAgent = CommonData.getInstance().getHttpUserAgent();
                        conn.setRequestProperty("User-Agent", httpUserAgent);
                        // x-uuid falls back to the "uuId" param when CommonData has no device id
                        // yet. If neither exists, an empty or null value is sent.
                        String devieyUdid = CommonData.getInstance().getDeviceUuid();
                        if (TextUtils.isEmpty(devieyUdid)) {
                            if (params != null && params.containsKey("uuId")) {
                                devieyUdid = params.get("uuId");
                            }
                        }
                        conn.setRequestProperty("x-uuid", devieyUdid);
                        conn.setRequestProperty("x-userid", CommonData.getInstance().getUserId());
                        conn.setRequestProperty("x-openid", CommonData.getInstance().getOpenId());
                        if (Logger.DEBUG) {
                            conn.getRequestProperties().toString();
                            Logger.D();
                        }


                        // For POST, the params are serialized to JSON, encrypted and written as
                        // the raw body with an explicit Content-Length. With null params, no body
                        // is written.
                        if (method.equals("POST")) {
                            conn.setDoOutput(true);
                            if (params != null) {
                                String contentStr = GsonUtils.toJsonString(params);
                                //对字符串进行加密
                                byte[] contentBytes = contentStr.getBytes(DEFAULT_CHARSET);
                                byte[] encryptedBytes = null;
                                byte[] keyBytes = encryptionKey.getBytes(DEFAULT_CHARSET);
                                // Cipher.getInstance("DESede") uses the provider's default mode
                                // and padding. If anything fails, the stack trace is printed and
                                // encryptedBytes stays null, so the next line throws and the outer
                                // catch reports error 500.
                                if (CURRENT_ENCRYPTION_MODE == 3) {
                                    try {
                                        @SuppressLint("GetInstance") Key skey = new SecretKeySpec(keyBytes, "DESede");
                                        @SuppressLint("GetInstance") Cipher cipher = Cipher.getInstance("DESede");
                                        cipher.init(Cipher.ENCRYPT_MODE, skey);  //设置为加密模式
                                        encryptedBytes = cipher.doFinal(contentBytes);
                                    } catch (NoSuchAlgorithmException e) {
                                        e.printStackTrace();
                                    } catch (NoSuchPaddingException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                conn.setRequestProperty("Content-Length", String.valueOf(encryptedBytes.length));
                                OutputStream outputStream = conn.getOutputStream();
                                outputStream.write(encryptedBytes);
                                outputStream.close();
                                Logger.D();
                            }
                        }
                        // getResponseCode sends the request if it has not been sent yet and waits
                        // for the status.
                        int responseCode = conn.getResponseCode();
                        // On 200 with a callback, the body lines are joined without newlines and
                        // parsed as Response. A retCode of 1 gives onSuccess with the raw body;
                        // anything else, including an unparseable body, gives onError with 200 and
                        // the body.
                        if (responseCode == HttpURLConnection.HTTP_OK && callback != null) {
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                            StringBuilder response = new StringBuilder();
                            String line;

                            while ((line = bufferedReader.readLine()) != null) {
                                response.append(line);
                            }
                            if (Logger.DEBUG) {
                                Logger.D();
                            }
                            Response responseBean = (Response) GsonUtils.parseObject(Response.class, response.toString());
                            if (responseBean != null && responseBean.getRetCode() == 1) {
                                callback.onSuccess(response.toString());
                            } else {
                                callback.onError(HttpURLConnection.HTTP_OK, response.toString());

                            }
                            bufferedReader.close();
                        } else if (callback != null) {
                            conn.getResponseMessage();
                            Logger.E();
                            callback.onError(responseCode, conn.getResponseMessage());
                        } else if (Logger.DEBUG) {
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                            StringBuilder response = new StringBuilder();
                            String line;
                            // Read Server Response
                            while ((line = bufferedReader.readLine()) != null) {
                                // Append server response in string
                                response.append(line);
                            }
                            bufferedReader.close();
                            if (Logger.DEBUG) {
                                Logger.D();
                            }
                        } else {
                            Logger.E();
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        Logger.E();
                        if (callback != null) {
                            callback.onError(500, e.getMessage());
                        }
                    } finally {
                        // close the connection
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            });
        } else {
            Logger.D();
        }
    }


}
