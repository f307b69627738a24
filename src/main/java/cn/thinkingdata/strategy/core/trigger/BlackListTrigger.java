/*
 * Trigger that adds blacklist events on top of the base activation events. Its parseEvents
 * override, run from the base constructor, sets windowGap, relationProps and blackListRules, so
 * these fields must keep having no initializers or they would overwrite the parsed values.
 * checkTrigger sends a blacklist event to blackListRules and, on a match, stores a BlackListRecord
 * but never reports a trigger. Every other event goes to activationRules. When a window gap is
 * set, getPeriod replaces the base period with a new Period built from its range and the gap.
 */
package cn.thinkingdata.strategy.core.trigger;

import android.util.Pair;

import androidx.recyclerview.widget.TimeWindow;

import cn.thinkingdata.remoteconfig.user.StrategyDatabase;
import cn.thinkingdata.strategy.core.period.Period;
import cn.thinkingdata.strategy.core.period.PeriodConfig;
import cn.thinkingdata.strategy.core.task.StrategyTask;
import cn.thinkingdata.strategy.rules.api.EventContext;
import cn.thinkingdata.strategy.rules.support.composite.ActivationRuleGroup;
import cn.thinkingdata.strategy.rules.support.composite.CompositeRule;
import cn.thinkingdata.strategy.rules.support.composite.UnitRuleGroup;
import cn.thinkingdata.strategy.storage.db.BlackListRecord;

import app.billing.AppUtils;
import common.Logger;


import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BlackListTrigger extends BaseTrigger {
    public TimeWindow windowGap;
    public ArrayList relationProps;
    public ActivationRuleGroup blackListRules;

    public BlackListTrigger(StrategyTask strategyTask, JSONObject jSONObject, int i) {
        super(strategyTask, jSONObject, i);
    }

    /**
     * Returns null without a base period and the base period itself without a gap. Otherwise it
     * passes the base range's start and end timestamps, the gap and a trailing 2 to a new Period.
     */
    @Override 
    public final Period getPeriod() {
        Period period = this.period;
        if (period == null) {
            return null;
        }
        if (this.windowGap == null) {
            return period;
        }
        Pair range = period.getRange();
        Long start = (Long) range.first;
        PeriodConfig periodConfig = new PeriodConfig();
        periodConfig.endTimestamp = (Long) range.second;
        periodConfig.startTimestamp = start;
        return new Period(periodConfig, this.windowGap, 2);
    }

    @Override 
    public final boolean checkTrigger(EventContext eventContext) {
        boolean evaluate;
        Object obj = eventContext.getFactValue("#event_name");
        int i = this.triggerId;
        // The blacklist test comes first, so an event listed both as an activation event and as a
        // blacklist event is only checked against blackListRules and returns false. blackListRules
        // is non-null here because blackEvents is filled only in the same loop that creates it.
        if (obj != null && this.blackEvents.contains(obj.toString())) {
            Logger.debug("BlackList Event:" + obj + "------start trigger rules------");
            evaluate = this.blackListRules.evaluate(eventContext);
            Logger.debug("BlackList Event:" + obj + "------end trigger rules------result is " + evaluate);
            if (evaluate) {
                BlackListRecord blackListRecord = new BlackListRecord();
                blackListRecord.appId = this.task.appId;
                blackListRecord.clientUid = this.clientUid;
                blackListRecord.taskId = this.task.taskId;
                blackListRecord.key = obj.toString();
                blackListRecord.triggerId = i;
                // Each matching blacklist event inserts its own row, counted as 1.
                blackListRecord.num = 1.0d;
                StrategyDatabase.getStrategyDb().insertEvent(blackListRecord);
            }
            return false;
        }
        Logger.debug("TriggerID：" + i + "------start trigger rules------");
        evaluate = this.activationRules.evaluate(eventContext);
        Logger.debug("TriggerID：" + i + "------end trigger rules------result is " + evaluate);
        return evaluate;
    }

    /**
     * Also true for blacklist events, so they reach checkTrigger.
     */
    @Override 
    public final boolean containsEvent(String str) {
        boolean contains;
        if (this.eventNames.contains(str) || this.blackEvents.contains(str)) {
            contains = true;
        } else {
            contains = false;
        }
        return contains;
    }

    @Override  
    public final ArrayList getRelationProps() {
        // Null only when parseEvents stopped before assigning it, as when the base parse threw; an
        // empty list is returned then.
        ArrayList arrayList = this.relationProps;
        if (arrayList == null) {
            return new ArrayList();
        }
        return arrayList;
    }

    @Override
    public final void parseEvents(JSONObject jSONObject) throws JSONException {
        // Base events are parsed first. windowGap is set only for a positive count with a non-zero
        // unit code; a missing windowGap reads as 0 and leaves it null.
        super.parseEvents(jSONObject);
        JSONArray optJSONArray;
        int optInt = jSONObject.optInt("windowGap");
        int timeUnit = kotlin.reflect.AppStatics.timeUnitCode(jSONObject.optString("windowGapTimeUnit"));
        TimeWindow x0 = null;
        if (optInt > 0 && timeUnit != 0) {
            x0 = new TimeWindow();
            x0.count = optInt;
            x0.unit = timeUnit;
        }
        this.windowGap = x0;
        this.relationProps = BaseTrigger.parseRelationProps(jSONObject);
        if ((optJSONArray = jSONObject.optJSONArray("blackList")) != null) {
            // Each blacklist entry becomes a unit group of its event-name rule plus the optional
            // filts composite; unlike activation events, no analytics rule is added.
            this.blackListRules = new ActivationRuleGroup();
            for (int i = 0; i < optJSONArray.length(); i++) {
                JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                if (optJSONObject != null) {
                    String optString = optJSONObject.optString("eventName");
                    this.blackEvents.add(optString);
                    UnitRuleGroup unitRuleGroup = new UnitRuleGroup();
                    CompositeRule filterRule = AppUtils.buildCompositeRule(optJSONObject.optInt("relation"), optJSONObject.optJSONArray("filts"), this.task.timeZoneOffset);
                    unitRuleGroup.addRule(AppUtils.buildEventNameRule(optString));
                    if (filterRule != null) {
                        unitRuleGroup.addRule(filterRule);
                    }
                    this.blackListRules.addRule(unitRuleGroup);
                }
            }
        }
    }
}
