package com.beldarex.control;

import android.os.Build;

import com.EditorApp;
import com.beldarex.oneway.ThreeDes;
import com.sysalor.did.mvvm.model.server.api.des.PrivateKey;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The material server's HTTP facts: the User-Agent the app sends, and its encrypted POST. */
public class HttpUtils {
    /** "<package>/<version name> (Android <release>; <model>)". */
    public static String getHttpHeader() {
        EditorApp app = EditorApp.app;
        return app.getPkName() + "/" + app.getVersionName()
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * POSTs params to path, 3DES-encrypted with the private key made from the community public key
     * (as VSAsyncRequestEntity does); the response body, or null when the request fails.
     */
    public static InputStream sendPostPrivateKey(String path, String params) {
        try {
            String charset = VSCommunityConfig.DEFAULT_CHARSET;
            byte[] key = PrivateKey.makePrivateKey(VSCommunityConfig.CURRENT_PUBLIC_KEY,
                    VSCommunityConfig.CURRENT_ENCRYPTION_MODE, charset).getBytes(charset);
            byte[] data = ThreeDes.encryptMode(key, params.getBytes(charset));
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setRequestProperty("User-Agent", getHttpHeader());
            try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
                out.write(data);
            }
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getInputStream() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
