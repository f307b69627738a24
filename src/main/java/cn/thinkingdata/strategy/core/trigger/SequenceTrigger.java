/*
 * Decides whether an ordered sequence of events has been completed, keeping each attempt in
 * progress as rows in the t_event table. parseEvents turns the trigger JSON into an ordered list
 * of steps, each with its exclusion keys and gap limit, plus a rule group for each event key.
 * checkTrigger matches the incoming event against those rule groups and loads the stored rows for
 * the task inside the period. It then repeats, advances, resets or completes each attempt. It
 * returns true only when an attempt reaches the last step, and it then deletes every loaded row;
 * otherwise it may open a new attempt and returns false.
 */
package cn.thinkingdata.strategy.core.trigger;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import androidx.recyclerview.widget.TimeWindow;

import cn.thinkingdata.remoteconfig.user.StrategyDatabase;
import cn.thinkingdata.strategy.core.period.Period;
import cn.thinkingdata.strategy.core.period.PeriodConfig;
import cn.thinkingdata.strategy.core.task.StrategyTask;
import cn.thinkingdata.strategy.core.trigger.entity.TriggerStep;
import cn.thinkingdata.strategy.rules.api.EventContext;
import cn.thinkingdata.strategy.rules.support.composite.CompositeRule;
import cn.thinkingdata.strategy.rules.support.composite.UnitRuleGroup;
import cn.thinkingdata.strategy.storage.db.BlackListRecord;
import cn.thinkingdata.strategy.utils.Clock;

import app.billing.AppUtils;
import common.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public final class SequenceTrigger extends BaseTrigger {

    /**
     * Rule group for each event entry, keyed by its "key" field; a later entry with the same key
     * replaces the earlier one.
     */
    public HashMap<String, UnitRuleGroup> eventRules;

    /**
     * One step for each event entry with hasDone true, in JSON order; an attempt with n stored
     * rows has reached step index n-1.
     */
    public ArrayList<TriggerStep> sequenceSteps;
    /**
     * During parsing, this points at the items list of the most recent step, so entries with
     * hasDone false that follow become that step's exclusion keys.
     */
    public ArrayList<String> blacklist;
    /**
     * Trigger-level window; null when the gap is not positive or the unit code is 0, and getPeriod
     * then returns the base period unchanged.
     */
    public TimeWindow window;
    /**
     * Relation property names parsed from the trigger JSON and returned by getRelationProps.
     */
    public ArrayList<String> keys;

    public SequenceTrigger(StrategyTask task, JSONObject triggerJson, int triggerId) {
        super(task, triggerJson, triggerId);
    }

    @Override
    public final Period getPeriod() {
        if (period == null) return null;
        if (window == null) return period;
        // With a window set, builds a new Period over the same start and end timestamps as the
        // base period, combined with the window.
        Pair<Long, Long> range = period.getRange();
        PeriodConfig config = new PeriodConfig();
        config.startTimestamp = range.first;
        config.endTimestamp = range.second;
        return new Period(config, window, 2);
    }

    @Override
    public final void parseEvents(JSONObject triggerJson) throws JSONException {
        JSONArray events = triggerJson.optJSONArray("events");
        if (events == null) return;

        eventRules = new HashMap<>();

        for (int ei = 0; ei < events.length(); ei++) {

            JSONObject event = events.optJSONObject(ei);

            // Entries that are not objects are skipped and add neither a step nor a rule.
            if (event == null) continue;

            String eventName = event.optString("eventName");
            eventNames.add(eventName);

            boolean hasDone = event.optBoolean("hasDone");
            String key = event.optString("key");

            // Created on the first entry that is an object, so entries that all have hasDone false
            // leave an empty list, and checkTrigger then returns false.
            if (sequenceSteps == null) {
                sequenceSteps = new ArrayList<>();
            }
            if (hasDone) {
                TriggerStep sp = new TriggerStep();

                sp.eventName = event.optString("eventName");
                sp.key = key;

                // Each done step gets a fresh list, which the following entries with hasDone false
                // fill until the next done step.
                blacklist = new ArrayList<>();
                sp.items = blacklist;

                int windowGap = event.optInt("windowGap");
                String windowGapTimeUnit = event.optString("windowGapTimeUnit");
                // Converts the gap of this step to milliseconds by unit code; code 0 and any
                // unlisted code give 0, which turns off the gap check in checkTrigger. The cast to
                // long happens before multiplying, so large gaps do not overflow int: a gap of 3
                // with code 1 gives 3 × 86,400,000 = 259,200,000 ms.
                int code = kotlin.reflect.AppStatics.timeUnitCode(windowGapTimeUnit);
                long windowMills;
                switch (code) {
                    case 0:
                        windowMills = 0;
                        break;
                    case 2:
                        windowMills = ((long) windowGap) * 7 * 24 * 60 * 60 * 1000;
                        break;
                    case 1:
                        windowMills = ((long) windowGap) * 24 * 60 * 60 * 1000;
                        break;
                    case 4:
                        windowMills = ((long) windowGap) * 60 * 60 * 1000;
                        break;
                    case 5:
                        windowMills = ((long) windowGap) * 60 * 1000;
                        break;
                    default:
                        windowMills = 0;
                }

                sp.windowTime = windowMills;
                sequenceSteps.add(sp);
            } else {
                // An excluded key that comes before any done step has no step to attach to and is
                // dropped.
                if (blacklist != null) {
                    blacklist.add(key);
                }

            }

            UnitRuleGroup ruleGroup = new UnitRuleGroup();

            int rel = event.optInt("relation");
            // When no properties rule is built, the group checks only the event name.
            CompositeRule propertiesRule = AppUtils.buildCompositeRule(rel, event.optJSONArray("filts"), task.timeZoneOffset);

            ruleGroup.addRule(AppUtils.buildEventNameRule(eventName));

            if (propertiesRule != null) {
                ruleGroup.addRule(propertiesRule);
            }

            eventRules.put(event.optString("key"), ruleGroup);

        }

        int windowGap = triggerJson.optInt("windowGap");
        String windowGapTimeUnit = triggerJson.optString("windowGapTimeUnit");
        int code = kotlin.reflect.AppStatics.timeUnitCode(windowGapTimeUnit);
        if (windowGap > 0 && code != 0) {
            window = new TimeWindow();
            window.count = windowGap;
            window.unit = code;
        } else {
            window = null;
        }
        keys = BaseTrigger.parseRelationProps(triggerJson);
    }

    @Override
    public final boolean checkTrigger(EventContext eventContext) {

        // With nothing parsed or no steps, no sequence can progress, so nothing is read or
        // written.
        if (eventRules == null || sequenceSteps == null || sequenceSteps.isEmpty()) {
            return false;
        }

        // Check the time window first
        Period period = getPeriod();
        if (period == null) {
            return false;
        }

        Pair<Long, Long> range = period.getRange();

        // Check if the event meet the conditions
        List<String> eventKeys = new ArrayList<>();

        // Collects every key whose rule group accepts the event, so one event can count as several
        // steps or exclusion keys at once.
        for (String key : eventRules.keySet()) {
            UnitRuleGroup group = eventRules.get(key);
            if (group == null) {
                continue;
            }

            if (group.evaluate(eventContext)) {
                eventKeys.add(key);
            }
        }
        Logger.info("Meet the conditions eventKey : " + eventKeys);
        if (eventKeys.isEmpty()) {
            return false;
        }

        // Gives a success flag and the properties JSON; the JSON is compared with each stored row
        // and saved as the event of any new row.
        Pair<Boolean, JSONObject> result = extractProperties(eventContext);
        if (!result.first) {
            return false;
        }

        // Template row: it supplies the query arguments, and triggerId and key are set on it
        // before each insert.
        BlackListRecord tmp = new BlackListRecord();
        tmp.appId = task.appId;
        tmp.clientUid = clientUid;
        tmp.taskId = task.taskId;

        // Load the recorded sequence events of this task within the period, grouped by trigger id
        SQLiteOpenHelper helper = StrategyDatabase.getStrategyDb();
        // Rows are grouped by trigger_id, which numbers separate attempts; a new attempt gets the
        // highest loaded id plus one.
        HashMap<Integer, List<BlackListRecord>> listMap = new HashMap<>();
        // When checkStrategyChanged reports true, no rows are loaded, so no attempt advances and
        // only a new one can be opened.
        if (!StrategyDatabase.checkStrategyChanged()) {
            Cursor cursor = null;
            try {
                // Ascending event_time makes the last row of each group the latest step reached
                // and the one before it the previous step.
                cursor = helper.getReadableDatabase().rawQuery(
                        "SELECT * FROM t_event WHERE app_id=? AND client_uid=?  AND task_id=?  AND event_time>=?  AND event_time<=? ORDER BY event_time ASC",
                        new String[]{tmp.appId, tmp.clientUid, tmp.taskId, "" + range.first, "" + range.second});
                while (cursor.moveToNext()) {
                    BlackListRecord record = new BlackListRecord();
                    record.id = cursor.getLong(cursor.getColumnIndex("id"));
                    record.appId = cursor.getString(cursor.getColumnIndex("app_id"));
                    record.clientUid = cursor.getString(cursor.getColumnIndex("client_uid"));
                    record.taskId = cursor.getString(cursor.getColumnIndex("task_id"));
                    record.triggerId = cursor.getInt(cursor.getColumnIndex("trigger_id"));
                    record.key = cursor.getString(cursor.getColumnIndex("key"));
                    record.num = cursor.getInt(cursor.getColumnIndex("num"));
                    record.event = cursor.getString(cursor.getColumnIndex("event"));
                    record.eventTime = cursor.getLong(cursor.getColumnIndex("event_time"));
                    List<BlackListRecord> records = listMap.get(record.triggerId);
                    if (records == null) {
                        records = new ArrayList<>();
                    }
                    // A row whose stored event does not match the current relation properties is
                    // left out; a group is added only once it holds a matching row.
                    if (matchRelationProps(record.event, result.second)) {
                        records.add(record);
                    }
                    if (!records.isEmpty()) {
                        listMap.put(record.triggerId, records);
                    }
                }
            } catch (Exception e) {
                // A failed read is logged, and whatever was grouped so far is still processed.
                Logger.printStackTrace(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        boolean flag = false;

        // Stays -1 when nothing was loaded, so the first attempt opened gets id 0.
        int maxTriggerId = -1;
        if (!listMap.isEmpty()) {
            Set<Integer> keys = listMap.keySet();
            for (Integer key : keys) {
                maxTriggerId = Math.max(maxTriggerId, key);
                List<BlackListRecord> es = listMap.get(key);
                if (es == null) {
                    continue;
                }
                TriggerStep step = null;
                // With n rows the attempt is at step index n-1; when n already equals or exceeds
                // the step count, step stays null and the attempt is left untouched.
                if (sequenceSteps.size() > es.size()) {
                    step = sequenceSteps.get(es.size() - 1);
                }

                if (step != null) {
                    // Check if the event is in the blacklist
                    ArrayList<String> bl = step.items;
                    // If the event matches any excluded key of the current step, the whole attempt
                    // is discarded by deleting its rows.
                    if (bl != null) {
                        boolean inBlacklist = false;
                        for (String s : bl) {
                            if (eventKeys.contains(s)) {
                                inBlacklist = true;
                                Logger.info("The event is in the blacklist, and the trigger is not allowed to be triggered");
                                break;
                            }
                        }

                        if (inBlacklist) {
                            deleteEvents(es);
                            continue;
                        }
                    }

                    // Check if the current event can step forward based on the most recent event
                    if (eventKeys.contains(step.key)) {

                        boolean hasNext;
                        if (es.size() < sequenceSteps.size()) {
                            TriggerStep nextStep = sequenceSteps.get(es.size());
                            hasNext = eventKeys.contains(nextStep.key);
                        } else {
                            hasNext = false;
                        }

                        Logger.info("Whether the current behavior sequence requires stepping : " + !hasNext);
                        if (!hasNext) {

                            // The gap is measured from the row before the last one; with a single
                            // row, triggerTime stays 0 and the check is skipped.
                            long triggerTime = 0;
                            if (es.size() >= 2) {
                                triggerTime = es.get(es.size() - 2).eventTime;
                            }

                            Logger.info("The time when the last action sequence was triggered " + AppUtils.formatTimestamp(triggerTime) + " current time cycle ：" + step.windowTime);

                            // Past the gap, the repeat is ignored and the rows stay as they are.
                            if (triggerTime != 0 && step.windowTime != 0 && Clock.now() - triggerTime > step.windowTime) {
                                Logger.info("Time window exceeded");
                                continue;
                            }

                            BlackListRecord nextEvent = es.get(es.size() - 1);
                            Logger.info("Current behavior sequence step : " + nextEvent.key + "-" + nextEvent.triggerId);

                            // Otherwise the last row is deleted and the same record, as read from
                            // the cursor, is inserted again.
                            StrategyDatabase.getStrategyDb().deleteEventsByIds(Collections.singletonList(nextEvent.id + ""));

                            StrategyDatabase.getStrategyDb().insertEvent(nextEvent);

                            continue;
                        }
                    }

                    if (sequenceSteps.size() >= es.size() + 1) {
                        // Check if the current event can step forward based on the previous event
                        TriggerStep nextStep;

                        // The advance check looks at step index n.
                        nextStep = sequenceSteps.get(es.size());
                        Logger.info("Next behavior sequence step : " + nextStep.key + "-" + nextStep.eventName);

                        // Example with steps A, B and C: rows [A] and an event matching B store a
                        // B row; rows [A, B] and an event matching C complete the sequence.
                        if (eventKeys.contains(nextStep.key)) {

                            // The gap is measured from the latest row; beyond it, the whole
                            // attempt is deleted instead of advanced.
                            long triggerTime = es.get(es.size() - 1).eventTime;
                            Logger.info("The time when the last action sequence was triggered " + AppUtils.formatTimestamp(triggerTime) + " current time cycle ：" + nextStep.windowTime);

                            if (triggerTime != 0 && nextStep.windowTime != 0 && Clock.now() - triggerTime > nextStep.windowTime) {
                                deleteEvents(es);
                                Logger.info("Time window exceeded , delete..");
                                continue;
                            }

                            // Only reaching the final step index completes the sequence; an
                            // earlier step is saved as a new row under the same attempt id.
                            if (sequenceSteps.size() - 1 != es.size()) {

                                tmp.triggerId = key;
                                tmp.key = nextStep.key;
                                tmp.num = 1;
                                tmp.event = result.second.toString();

                                StrategyDatabase.getStrategyDb().insertEvent(tmp);

                                Logger.info("Save the current behavior sequence :" + nextStep.key + "-" + nextStep.eventName + "-" + tmp.triggerId);

                            } else {
                                // The entire sequence of actions has been completed
                                flag = true;
                                Logger.info("Complete the action sequence and close all windows");
                                // Completion stops the loop, so the remaining groups are not
                                // examined before all loaded rows are deleted below.
                                break;
                            }

                        } else {

                            // An event that matches a step other than the current or next one
                            // resets the attempt; an event matching no step leaves it alone.
                            for (TriggerStep s : sequenceSteps) {
                                if (eventKeys.contains(s.key)) {
                                    deleteEvents(es);
                                    Logger.info("Non-strict behavior sequence, close window");
                                    break;
                                }
                            }
                        }
                    }
                }

            }
        }

        if (flag) {
            // Deletes every row loaded for this task in the period, across all attempts, so every
            // open sequence starts over after a completion.
            List<String> noTriggerIds = new ArrayList<>();
            for (Integer key : listMap.keySet()) {
                List<BlackListRecord> es = listMap.get(key);
                if (es == null) {
                    continue;
                }
                for (BlackListRecord e : es) {
                    noTriggerIds.add(e.id + "");
                }
            }

            StrategyDatabase.getStrategyDb().deleteEventsByIds(noTriggerIds);
            return true;

        } else {

            //open window
            TriggerStep firstStep = sequenceSteps.get(0);
            // Any event matching the first step opens another attempt, even when it also advanced
            // or repeated an existing one above.
            if (eventKeys.contains(firstStep.key)) {
                tmp.triggerId = maxTriggerId + 1;

                tmp.key = firstStep.key;
                tmp.num = 1;
                tmp.event = result.second.toString();

                StrategyDatabase.getStrategyDb().insertEvent(tmp);

                Logger.info("The first behavior sequence, then open window : " + tmp.key + "-" + tmp.triggerId);
            }
        }

        return false;
    }

    /**
     * Deletes the given rows by id in one call.
     */
    public static void deleteEvents(List<BlackListRecord> records) {

        List<String> ids = new ArrayList<>();
        for (BlackListRecord e : records) {
            ids.add(e.id + "");
        }
        StrategyDatabase.getStrategyDb().deleteEventsByIds(ids);
    }

    @Override
    public final ArrayList<String> getRelationProps() {
        // Never returns null: before keys is set, callers get a fresh empty list.
        return keys == null ? new ArrayList<>() : keys;
    }

}
