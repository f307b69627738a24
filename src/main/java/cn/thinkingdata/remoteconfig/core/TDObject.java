/*
 * Walks a parsed config JSON one key or index at a time, mutating itself so calls chain, and
 * converts the reached value to a typed result. A second JSON of defaults is consulted along the
 * same recorded path when the config lacks a value within the first two steps. After that first
 * lookup the defaults are dropped. Typed accessors return null on a type mismatch or parse failure
 * instead of throwing. arrayWithFilter narrows an array by wrapping each element in a fresh
 * TDObject for the filter.
 */
package cn.thinkingdata.remoteconfig.core;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TDObject {
    private JSONObject defaultValues;

    public interface IFilter {
        boolean filter(TDObject object);
    }

    /**
     * Replays keyList from the root of defaultValues. A String step needs a JSONObject and an
     * Integer step needs a JSONArray; any mismatch or missing entry ends the walk with null.
     */
    private Object getDefaultValue() {
        if (defaultValues == null) {
            return null;
        }
        Object target = defaultValues;
        for (int i = 0; i < keyList.size(); ++i) {
            Object key = keyList.get(i);
            if (key instanceof String) {
                if (target instanceof JSONObject) {
                    target = ((JSONObject) target).opt((String) key);
                } else {
                    target = null;
                }
            }else if(key instanceof Integer){
                if (target instanceof JSONArray) {
                    target = ((JSONArray) target).opt((Integer) key);
                } else {
                    target = null;
                }
            }
            if (target == null) {
                return target;
            }
        }
        return target;
    }

    /**
     * Path of every key and index taken so far. It is never cleared, so one TDObject serves one
     * navigation chain.
     */
    private final List<Object> keyList = new ArrayList<>();
    private Object configValues;

    /**
     * Wraps a bare value with no defaults, as done for each element passed to a filter.
     */
    public TDObject(Object configValues){
        this.configValues = configValues;
        defaultValues = null;
    }
    /**
     * A null pair leaves both sides null, so every get is a no-op and the accessors give null or
     * "".
     */
    public TDObject(Pair<JSONObject, JSONObject> data){
        if(data != null) {
            configValues = data.first;
            defaultValues = data.second;
        }
    }
    public TDObject get(String key) {
        return get(key, null);
    }

    /**
     * Example: config {"a":{}} with defaults {"a":{"b":5}}. get("a") yields {}, then get("b")
     * finds nothing; the path ["a","b"] has length 2, so the default 5 is taken. At a third level
     * no default is consulted and defaultValue applies. A non-object current value is kept
     * unchanged by this step.
     */
    public TDObject get(String key, Object defaultValue) {
        if(configValues != null || defaultValues != null) {
            keyList.add(key);
            if (configValues instanceof JSONObject) {
                configValues = ((JSONObject) configValues).opt(key);
            }
            // Defaults are dropped after this lookup whether or not it found something, so later
            // steps follow only the config side.
            if (configValues == null && keyList.size() <= 2) {
                configValues = getDefaultValue();
                defaultValues = null;
            }
            if(configValues == null){
                configValues = defaultValue;
            }
        }
        return this;
    }

    /**
     * A string is parsed as JSON array text; bad text or any other type gives null.
     */
    public JSONArray arrayValue(){
        try{
            if(configValues instanceof JSONArray){
                return (JSONArray)configValues;
            }else if(configValues instanceof String){
                return new JSONArray(configValues.toString());
            }
        }catch (Exception ignored){

        }
        return null;
    }

    public TDObject arrayWithFilter(IFilter filter){
        // A null filter leaves the value untouched, and a non-array value becomes null.
        if(configValues != null && filter != null) {
            if (configValues instanceof JSONArray) {
                JSONArray array = new JSONArray();
                JSONArray jsonArray = (JSONArray) configValues;
                for (int i = 0; i < jsonArray.length(); ++i) {
                    Object object = jsonArray.opt(i);
                    if (filter.filter(new TDObject(object))) {
                        array.put(object);
                    }
                }
                configValues = array;
            } else {
                configValues = null;
            }
        }
        return this;
    }
    /**
     * For strings, parseBoolean gives true only for "true" in any letter case and false for
     * anything else.
     */
    public Boolean booleanValue(){
        try{
            if(configValues instanceof Boolean){
                return (Boolean)configValues;
            }else if(configValues instanceof String){
                return Boolean.parseBoolean(configValues.toString());
            }
        }catch (Exception ignored){

        }
        return null;
    }
    /**
     * Unlike stringValue, a missing value gives "" rather than null.
     */
    public String configValue(){
        if(configValues == null){
            return "";
        }else{
            return configValues.toString();
        }
    }

    /**
     * Handles Integer, Long, Double and numeric strings; other types such as Boolean give null.
     */
    public Double doubleValue(){
        try {
            if(configValues instanceof Integer){
                return ((Integer)configValues).doubleValue();
            }else if(configValues instanceof Long){
                return ((Long) configValues).doubleValue();
            }else if(configValues instanceof Double){
                return (Double) configValues;
            }else if(configValues instanceof String){
                return Double.parseDouble(configValues.toString());
            }
        }catch (Exception ignored){
        }
        return null;
    }

    /**
     * A Double is not converted and gives null. A string must be a whole number, so "1.5" gives
     * null.
     */
    public Long longValue(){
        try{
            if(configValues instanceof Integer){
                return ((Integer)configValues).longValue();
            }else if(configValues instanceof Long){
                return (Long)configValues;
            }else if(configValues instanceof String){
                return Long.parseLong(configValues.toString());
            }
        }catch (Exception ignored){

        }
        return null;
    }

    public JSONObject objectValue(){
        try{
            if(configValues instanceof JSONObject){
                return (JSONObject)configValues;
            }else if(configValues instanceof String){
                return new JSONObject(configValues.toString());
            }
        }catch (Exception ignored){

        }
        return null;
    }
    public TDObject get(int index) {
        return get(index, null);
    }

    public TDObject get(int index, Object defaultValue) {
        // Unlike get(String), an index step is skipped entirely while the current value is null,
        // even if defaults remain.
        if (configValues != null) {
            // Every index step is recorded, so the two-level limit on default lookups counts it.
            keyList.add(index);
            if (configValues instanceof JSONArray) {
                configValues = ((JSONArray) configValues).opt(index);
            }
            if (configValues == null && keyList.size() <= 2) {
                configValues = getDefaultValue();
                defaultValues = null;
            }
            if(configValues == null){
                configValues = defaultValue;
            }
        }
        return this;
    }
    public String stringValue(){
        if(configValues == null){
            return null;
        }
        if(configValues instanceof String){
            return (String) configValues;
        }else{
            return configValues.toString();
        }
    }
}
