/*
 * Turns a version-check JSON reply into a map of app name, version code, version name and update
 * notes, then reports the result through a callback that has one success method and one failure
 * method.
 */
package com.beldarex.control;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateControl {

    public static int TIME_OUT = 5000;

    public interface BaseCallback {
        void onSuccess(Object data);
        void onFailed(String msg);
    }
    
    
    /**
     * Reads only the first entry of the "versioninfo" array. A missing key, an empty array or
     * malformed text raises JSONException, so onFailed gets a fixed parse-error message instead of
     * onSuccess being called.
     */
    private static void parserJsonVersionString(String jsonStr, BaseCallback base_Callback ) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObject.getJSONArray("versioninfo");
            int length = jsonArray.length();
            JSONObject object = jsonArray.getJSONObject(0);
            String appname = object.getString("appname");
            String versioncode = object.getString("versioncode");
            String versionname = object.getString("versionname");
            String updateinfo = object.getString("updateinfo");
            
            HashMap<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("appname", appname);
            dataMap.put("versioncode", versioncode);
            dataMap.put("versionname", versionname);
            dataMap.put("updateinfo", updateinfo);

            base_Callback.onSuccess(dataMap);
            
        } catch (JSONException e) {
            base_Callback.onFailed("JSON数据解析错误");
            e.printStackTrace();
        }
    }
    
}
