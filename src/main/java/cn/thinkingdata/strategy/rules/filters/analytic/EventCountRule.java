/*
 * Decides whether an event has now occurred the target number of times within the trigger's
 * period. It sums the counts of events stored for this rule in the period, adds the current
 * event's own count, and compares the total with num. On a match it clears the stored events it
 * used; on a miss it stores the current event so later calls can count it.
 */
package cn.thinkingdata.strategy.rules.filters.analytic;

import app.billing.AppUtils;
import common.Logger;

import android.text.TextUtils;
import android.util.Pair;

import cn.thinkingdata.remoteconfig.user.StrategyDatabase;
import cn.thinkingdata.strategy.core.period.Period;
import cn.thinkingdata.strategy.core.trigger.BaseTrigger;
import cn.thinkingdata.strategy.rules.annotation.Lazy;
import cn.thinkingdata.strategy.rules.annotation.Then;
import cn.thinkingdata.strategy.rules.annotation.When;
import cn.thinkingdata.strategy.rules.api.EventContext;
import cn.thinkingdata.strategy.storage.db.BlackListRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//触发某事件达到
@Lazy
public class EventCountRule extends AbstractCountRule {

    public EventCountRule(JSONObject json, BaseTrigger triggerRule) {
        super(json, triggerRule);
    }

    public String getQuota() {
        return "";
    }

    @When
    public boolean when(EventContext ruleData) {
        try {
            Period period = triggerRule.getPeriod();
            // Without a period there is no time window to count in, so the rule never matches.
            if (period == null) {
                return false;
            }
            Pair<Boolean, JSONObject> pair = triggerRule.extractProperties(ruleData);
            // The current event must pass the trigger's property filters; pair.second holds the
            // properties later used for matching and storage.
            if (!pair.first) {
                return false;
            }
            Pair<Long, Long> timeRange = period.getRange();
            BlackListRecord record = new BlackListRecord();
            record.taskId = triggerRule.task.taskId;
            record.triggerId = triggerRule.triggerId;
            record.appId = triggerRule.task.appId;
            record.clientUid = triggerRule.clientUid;

            Logger.info("EventName：" + eventName + " Start ：" + AppUtils.formatTimestamp(timeRange.first) + " End ：" + AppUtils.formatTimestamp(timeRange.second));

            StrategyDatabase instance = StrategyDatabase.getStrategyDb();
            List<BlackListRecord> records = instance.queryEvents(record, timeRange.first, timeRange.second);
            Pair<Double, List<String>> pairCount = getEventCount(records, pair.second);
            double propertyCount = getPropertyCount(ruleData);
            // Double.MIN_VALUE acts as a marker from getPropertyCount meaning the event gives no
            // usable count, so it is neither counted nor stored.
            if (propertyCount == Double.MIN_VALUE) {
                return false;
            }
            double triggerCount = pairCount.first;
            // The current event adds to the stored total only while the period is effective, e.g.
            // two stored records of 1.0 plus 1.0 now gives 3.0, which meets num 3.
            if (triggerRule.period != null && triggerRule.period.isEffective()) {
                triggerCount += propertyCount;
            }
            Logger.info("EventName：" + eventName + getQuota() + " Trigger Count：" + triggerCount + " Target Count：" + num);
            if (isMeetCondition(triggerCount, num)) {
                // Only the records counted toward the total are deleted; the current event is not
                // stored on a match.
                instance.deleteEventsByIds(pairCount.second);
                // At priority 0 every stored event under this key and the trigger's extra events
                // is also deleted.
                if (triggerRule.getPriority() == 0) {
                    instance.deleteEventsByKey(key, triggerRule.getExtraEvents());
                }
                return true;
            }

            // On a miss the current event is stored with its count so the next call's query
            // includes it.
            record.key = key;
            record.num = propertyCount;
            record.event = pair.second.toString();
            instance.insertEvent(record);

            return false;
        } catch (Exception ignored) {
        }
        return false;
    }

    public boolean isMeetCondition(double triggerCount, double conditionCount) {
        // Reaching the target exactly counts as a match.
        return triggerCount >= conditionCount;
    }

    public double getPropertyCount(EventContext ruleData) {
        // Each event counts as one; a subclass may return another amount or the Double.MIN_VALUE
        // marker.
        return 1.0;
    }

    private Pair<Double, List<String>> getEventCount(List<BlackListRecord> records, JSONObject conditions) {
        List<String> ids = new ArrayList<>();
        double count = 0;
        // Records are scanned in the order queryEvents returns them, and the scan stops at the
        // first record whose key is in the trigger's black events, so only the records before it
        // are counted.
        for (BlackListRecord record : records) {
            if (TextUtils.equals(record.key, this.key) &&
                    triggerRule.matchRelationProps(record.event, conditions)) {
                count += record.num;

                ids.add(record.id + "");
            } else if (triggerRule.blackEvents.contains(record.key)) {
                break;
            }
        }
        return new Pair<>(count, ids);
    }

    @Then
    public void then(EventContext ruleData) {
    }
}
