// Stand-in for the ThinkingData SDK core's TEHttpClient (not served): plain HttpURLConnection requests, run at
// once (execute) or on a background thread (enqueue).
package cn.thinkingdata.core.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TEHttpClient {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final int readTimeout;
    private final int connectTimeout;

    TEHttpClient(Builder builder) {
        readTimeout = builder.readTimeout;
        connectTimeout = builder.connectTimeout;
    }

    public Call newCall(Request request) {
        return new Call(request);
    }

    public class Call {
        private final Request request;

        Call(Request request) {
            this.request = request;
        }

        /** Sends the request; a failed connection gives status code -1 and the error text in msg. */
        public TDNetResponse execute() {
            TDNetResponse response = new TDNetResponse();
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(request.url).openConnection();
                conn.setReadTimeout(readTimeout);
                conn.setConnectTimeout(connectTimeout);
                conn.setRequestMethod(request.method);
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
                if (request.body != null) {
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(request.body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                response.statusCode = conn.getResponseCode();
                response.msg = conn.getResponseMessage();
                Map<String, List<String>> headers = new HashMap<>();
                for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                    if (header.getKey() != null) {
                        headers.put(header.getKey().toLowerCase(java.util.Locale.ROOT), header.getValue());
                    }
                }
                response.responseHeaders = headers;
                InputStream in = response.statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
                response.responseData = in == null ? "" : read(in);
            } catch (IOException | RuntimeException e) {
                response.statusCode = -1;
                response.msg = e.getMessage();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return response;
        }

        /** Sends the request on a background thread; status 200 reaches onSuccess, anything else onFailure. */
        public void enqueue(TEHttpCallback callback) {
            EXECUTOR.execute(() -> {
                TDNetResponse response = execute();
                if (response.statusCode == 200) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(response.statusCode, response.msg);
                }
            });
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    public static class Builder {
        private int readTimeout = 15000;
        private int connectTimeout = 15000;

        public Builder readTimeout(int ms) {
            readTimeout = ms;
            return this;
        }

        public Builder connectTimeout(int ms) {
            connectTimeout = ms;
            return this;
        }

        public TEHttpClient build() {
            return new TEHttpClient(this);
        }
    }
}
