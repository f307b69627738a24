package cn.thinkingdata.strategy.rules.filters.analytic;

import app.billing.AppUtils;
import common.Logger;

import android.text.TextUtils;
import android.util.Pair;

import cn.thinkingdata.remoteconfig.user.UserDatabase;
import cn.thinkingdata.strategy.core.period.TimePeriod;
import cn.thinkingdata.strategy.core.trigger.TriggerRule;
import cn.thinkingdata.strategy.rules.annotation.Lazy;
import cn.thinkingdata.strategy.rules.annotation.Then;
import cn.thinkingdata.strategy.rules.annotation.When;
import cn.thinkingdata.strategy.rules.api.EventContext;
import cn.thinkingdata.strategy.storage.db.EventRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//触发某事件达到
@Lazy
public class EventCountRule extends AbstractCountRule {

    public EventCountRule(JSONObject json, TriggerRule triggerRule) {
        super(json, triggerRule);
    }

    public String getQuota() {
        return "";
    }

    /**
     * Counts matching events stored inside the trigger rule's time period and fires once the total
     * reaches num. Any exception returns false, so a failing query never fires the trigger.
     */
    @When
    public boolean when(EventContext ruleData) {
        try {
            TimePeriod period = triggerRule.getTimePeriod();
            if (period == null) {
                return false;
            }
            // pair.first gates the event. pair.second holds the property conditions used to match
            // stored events and is saved with the new record.
            Pair<Boolean, JSONObject> pair = triggerRule.checkCondition(ruleData);
            if (!pair.first) {
                return false;
            }
            Pair<Long, Long> timeRange = period.getRange();
            EventRecord record = new EventRecord();
            record.taskId = triggerRule.task.taskId;
            record.ruleId = triggerRule.ruleId;
            record.appId = triggerRule.task.appId;
            record.kind = triggerRule.kind;

            Logger.info("EventName：" + eventName + " Start ：" + AppUtils.formatTimestamp(timeRange.first) + " End ：" + AppUtils.formatTimestamp(timeRange.second));

            UserDatabase instance = UserDatabase.getInstance();
            List<EventRecord> records = instance.queryEvents(record, timeRange.first, timeRange.second);
            Pair<Double, List<String>> pairCount = getEventCount(records, pair.second);
            double propertyCount = getPropertyCount(ruleData);
            // Double.MIN_VALUE is the smallest positive double, not a negative number. Subclasses
            // return it to reject the current event.
            if (propertyCount == Double.MIN_VALUE) {
                return false;
            }
            double triggerCount = pairCount.first;
            // The current event counts only while extraPeriod is active. Example: 2 stored
            // matches, propertyCount 1 and num 3 fire only when extraPeriod is active.
            if (triggerRule.extraPeriod != null && triggerRule.extraPeriod.isActive()) {
                triggerCount += propertyCount;
            }
            Logger.info("EventName：" + eventName + getQuota() + " Trigger Count：" + triggerCount + " Target Count：" + num);
            if (isMeetCondition(triggerCount, num)) {
                // Counted events are removed so the next count starts from zero. Targets are saved
                // only in mode 0.
                instance.removeEvents(pairCount.second);
                if (triggerRule.getMode() == 0) {
                    instance.saveTargets(key, triggerRule.getTargets());
                }
                return true;
            }

            // Below target, the current event is stored so that later checks count it.
            record.eventKey = key;
            record.amount = propertyCount;
            record.properties = pair.second.toString();
            instance.insertEvent(record);

            return false;
        } catch (Exception ignored) {
        }
        return false;
    }

    public boolean isMeetCondition(double triggerCount, double conditionCount) {
        return triggerCount >= conditionCount;
    }

    public double getPropertyCount(EventContext ruleData) {
        return 1.0;
    }

    /**
     * Sums the amounts of records with this key that match the conditions. Stops at the first
     * non-matching record whose key is a stop event, so the order returned by queryEvents decides
     * what counts.
     */
    private Pair<Double, List<String>> getEventCount(List<EventRecord> records, JSONObject conditions) {
        List<String> ids = new ArrayList<>();
        double count = 0;
        for (EventRecord record : records) {
            if (TextUtils.equals(record.eventKey, this.key) &&
                    triggerRule.matchEventProps(record.properties, conditions)) {
                count += record.amount;

                ids.add(record.id + "");
            } else if (triggerRule.stopEvents.contains(record.eventKey)) {
                break;
            }
        }
        return new Pair<>(count, ids);
    }

    @Then
    public void then(EventContext ruleData) {
    }
}
