/*
 * Public mutable fields carrying a status code, JSON body, message and server time.
 */
package cn.thinkingdata.remoteconfig.model;

import org.json.JSONObject;

public final class RemoteConfigResponse {
    public int statusCode;
    public JSONObject responseBody;
    public String responseMessage;
    public long serverTime;
}
