/*
 * This OkHttp interceptor re-sends requests to a fixed set of upload and processing endpoints
 * while they return non-2xx responses, up to maxRetries extra times. Any Throwable raised during
 * the exchange is caught, and a locally built 504 response is returned in its place.
 */
package com.sysalor.net;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class RetryInterceptor implements Interceptor {

    /**
     * Read on each intercept call. Zero or a negative value disables retries, so the first
     * response is returned unchanged.
     */
    public int maxRetries;
    /**
     * This instance field does not limit retries; each request counts its own retry attempts.
     */
    public int retryCount;
    /**
     * Most entries match on the URL suffix, but v5/downLoad matches anywhere in the URL, and an
     * empty URL is rejected. Example: a URL ending in v5/translation qualifies, while v1/upload
     * followed by a query string does not, because the query is part of the string.
     */
    public static boolean isUploadUrl(String url) {
        return !url.isEmpty() && (url.endsWith("v1/upload") || url.endsWith("v3/inpaintUpload") || url.endsWith("v1/animeAvatar") || url.endsWith("v1/addColor") ||
                url.endsWith("v1/picFaceDriven") || url.endsWith("v3/changeAgePic") || url.endsWith("v3/increase") ||
                url.endsWith("v3/replaceSky") || url.endsWith("v4/upload") || url.endsWith("v5/transcriptions") ||
                url.endsWith("v5/chatgpt") || url.endsWith("v5/translation") || url.contains("v5/downLoad"));

    }

    @Override
    public final Response intercept(Interceptor.Chain chain) {
        try{
            Request request = chain.request();
            // The first attempt is made before the URL check, so every request is sent at least
            // once whatever its endpoint.
            Response response = chain.proceed(request);

            if(isUploadUrl(request.url().toString())){
                // Retries only upload URLs and only non-2xx responses, with at most maxRetries
                // extra attempts per request.
                int retries = 0;
                while(!response.isSuccessful()&&retries<this.maxRetries){
                    retries++;
                    // Each failed response is closed before the next attempt so its body and
                    // connection are released. Example: with maxRetries 2 and three 500 responses,
                    // the request is sent three times and the last 500 is returned.
                    response.close();
                    response = chain.proceed(request);
                }
            }
            return response;
        } catch (Throwable e) {
            // Any failure is reported as a synthetic 504 response.
            return new Response.Builder()
                    .code(504)
                    .message("No network connection")
                    .request(new Request.Builder().url("https://example.com").build())
                    .protocol(Protocol.HTTP_1_1)
                    .body(ResponseBody.create(MediaType.get("text/plain"), "No network connection"))
                    .build();
        }
    }
}
