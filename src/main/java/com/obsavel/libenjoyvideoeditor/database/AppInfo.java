/*
 * Holds a title and description for an app entry and converts them to and from org.json objects.
 * Only title and info are read or written as JSON; appID, ImageUrl and ApkUrl are never set or
 * output by these methods. Parsing failures are printed and turned into null or partial results
 * instead of being thrown.
 */
package com.obsavel.libenjoyvideoeditor.database;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {

    public  int       appID    = 0;
    public  String    title    = null;
    public  String    info     = null;
    public  String    ImageUrl = null;
    public  String    ApkUrl   = null;

    public AppInfo()
    {
        super();
    }
    public AppInfo(String title,String info){
        this.title = title;
        this.info  = info; 

    }
    /**
     * getString throws when a key is missing, so a malformed string or a missing title or info
     * yields null rather than an exception.
     */
    public static AppInfo initFromJson(String JsonString){
        JSONObject jsonObj;
        AppInfo    app1 = null;
        String     infoString=null;
        String     titleString=null;
        
        try {
            jsonObj = new JSONObject(JsonString);

            titleString = jsonObj.getString("title");
            infoString  = jsonObj.getString("info");
            app1 = new AppInfo(titleString, infoString);
            
    
         } catch (JSONException e) {
             e.printStackTrace();
         }
         return app1;
    }
    
    /**
     * Each element is re-serialized and parsed by initFromJson, so an element lacking title or
     * info adds a null entry. An error at the array level stops the loop and returns the entries
     * gathered so far, or an empty list.
     */
    public static ArrayList<AppInfo> initFromJsonArray(String JsonString){

        JSONObject jsonObj;
        JSONArray jsonArray;
        jsonArray = null;
        ArrayList<AppInfo> infoList=new ArrayList<AppInfo>();
        try {
            
            jsonArray  = new JSONArray(JsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObj = jsonArray.getJSONObject(i);
                infoList.add(AppInfo.initFromJson(jsonObj.toString()));
            }
            
        }
        catch (JSONException e) {
               e.printStackTrace();
        }
        return infoList;
    }
    /**
     * Builds the JSON object twice, and returns the empty string only when construction fails.
     */
    public String toJson(){        	
            if(toJsonObject()==null){  
                return "";
            }else{  
                return toJsonObject().toString();
            }  	          	            	  	
    }


    public JSONObject toJsonObject(){
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("title", title);
            jsonObj.put("info",  info);
            return jsonObj;
        } catch (JSONException e) {
            
            e.printStackTrace();
            return null;
        }       

    }
}
