// Stand-in for the ThinkingData analytics SDK's TDEventModel (not served): an event name, its properties and an extra id.
package cn.thinkingdata.analytics.model;

import org.json.JSONObject;

public abstract class TDEventModel {
    private final String eventName;
    private final JSONObject properties;
    protected String extraField;

    protected TDEventModel(String eventName, JSONObject properties) {
        this.eventName = eventName;
        this.properties = properties == null ? new JSONObject() : properties;
    }

    public String getEventName() {
        return eventName;
    }

    public JSONObject getProperties() {
        return properties;
    }

    public String getExtraField() {
        return extraField;
    }
}
