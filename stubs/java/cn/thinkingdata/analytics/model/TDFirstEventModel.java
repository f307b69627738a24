// Stand-in for the ThinkingData analytics SDK's TDFirstEventModel (not served): a "first" event, once per check id.
package cn.thinkingdata.analytics.model;

import org.json.JSONObject;

public class TDFirstEventModel extends TDEventModel {
    public TDFirstEventModel(String eventName, JSONObject properties) {
        super(eventName, properties);
    }

    public void setFirstCheckId(String firstCheckId) {
        this.extraField = firstCheckId;
    }
}
