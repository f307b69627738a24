/*
 * Pairs a main trigger with a delay trigger and coordinates them through the t_complete_task
 * table. The constructor expects a two-element JSON array. Element 0 becomes the main trigger, and
 * element 1 is rewritten into a type-3 delay trigger that shares the main periodStart and ends at
 * the given str. When the main trigger fires, checkTrigger inserts a completion row with
 * relation-property values, the current time, the delay and the task period's end. When the delay
 * trigger fires and rows exist, rows still inside their delay are deleted. checkTrigger returns
 * true only for the first Clock.targetEvents name and false otherwise.
 */
package cn.thinkingdata.strategy.core.trigger;

import android.content.ContentValues;
import android.database.Cursor;

import cn.thinkingdata.remoteconfig.user.StrategyDatabase;
import cn.thinkingdata.strategy.core.period.Period;
import cn.thinkingdata.strategy.core.task.StrategyTask;
import cn.thinkingdata.strategy.core.trigger.entity.RelationProp;
import cn.thinkingdata.strategy.rules.api.EventContext;
import cn.thinkingdata.strategy.storage.db.CompleteTaskRecord;
import cn.thinkingdata.strategy.utils.Clock;

import common.Logger;

import cn.thinkingdata.strategy.core.trigger.TriggerFactory;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EventTrigger implements Trigger {
    public final StrategyTask task;
    public final int pushType;
    public BaseTrigger delayTrigger;
    public BaseTrigger eventTrigger;
    public long delayMillis;
    public long periodEndTime;

    /**
     * Any other array length leaves both triggers null. Element 1 is modified in place before it
     * reaches the factory, so the caller's JSON sees the added keys. A failure is logged and keeps
     * whatever was assigned before it.
     */
    public EventTrigger(StrategyTask strategyTask, JSONArray jSONArray, int i, String str) {
        this.task = strategyTask;
        this.pushType = i;
        if (jSONArray.length() == 2) {
            JSONObject optJSONObject = jSONArray.optJSONObject(0);
            JSONObject optJSONObject2 = jSONArray.optJSONObject(1);
            if (optJSONObject != null) {
                try {
                    this.eventTrigger = TriggerFactory.createTrigger(strategyTask, optJSONObject, optJSONObject.optInt("eventTriggerType"), optJSONObject.optInt("eventTriggerCaliberType"), 0);
                    if (optJSONObject2 != null) {
                        optJSONObject2.put("eventTriggerType", 3);
                        optJSONObject2.put("periodStart", optJSONObject.optString("periodStart"));
                        String optString = optJSONObject2.optString("delayTimeSymbol");
                        int optInt = optJSONObject2.optInt("delayTime");
                        // Example: delayTime 2 with the hour code gives 2 × 3,600,000 = 7,200,000
                        // ms, and the long literals keep the product from overflowing int. Codes
                        // other than the three handled leave delayMillis at 0.
                        int timeUnit = kotlin.reflect.AppStatics.timeUnitCode(optString);
                        // unit 1: days, 4: hours, 5: minutes
                        if (timeUnit != 0) {
                            if (timeUnit != 1) {
                                if (timeUnit == 4) {
                                    this.delayMillis = optInt * 3600000L;
                                } else if (timeUnit == 5) {
                                    this.delayMillis = optInt * 60000L;
                                }
                            } else {
                                this.delayMillis = optInt * 86400000L;
                            }
                        }
                        Period period = strategyTask.period;
                        if (period != null) {
                            // Without a task period, periodEndTime stays 0 and 0 is stored as
                            // end_time.
                            this.periodEndTime = ((Long) period.getRange().second).longValue();
                        }
                        // These puts replace whatever element 1 carried, so the delay trigger
                        // always takes the TS02 period branch with this end.
                        optJSONObject2.put("periodEnd", str);
                        optJSONObject2.put("periodTimeSymbol", "TS02");
                        optJSONObject2.put("eventTriggerCaliberType", "0");
                        this.delayTrigger = TriggerFactory.createTrigger(strategyTask, optJSONObject2, 3, 0, 1);
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
    }

    @Override  // cn.thinkingdata.strategy.core.trigger.Trigger
    public final boolean checkTrigger(EventContext eventContext) {
        boolean triggered;
        boolean checkTrigger;
        String obj = (String) eventContext.getFactValue("#event_name");
        // This event short-circuits both triggers and writes nothing.
        if (Clock.targetEvents[0].equals(obj)) {
            return true;
        }
        // The main trigger is evaluated before the delay step, but its row is inserted after it,
        // so a row written by this call is never deleted in the same call.
        BaseTrigger baseTrigger = this.eventTrigger;
        if (baseTrigger != null) {
            triggered = baseTrigger.checkTrigger(eventContext);
        } else {
            triggered = false;
        }
        BaseTrigger baseTrigger2 = this.delayTrigger;
        if (baseTrigger2 != null) {
            StrategyDatabase strategyDatabase = StrategyDatabase.getStrategyDb();
            String appId = this.task.appId;
            String clientUid = this.task.pushId;
            String taskId = this.task.taskId;
            ArrayList arrayList = new ArrayList();
            Cursor cursor = null;
            // When checkStrategyChanged returns true, no rows are loaded and the delay step below
            // is skipped.
            if (!StrategyDatabase.checkStrategyChanged()) {
                try {
                    cursor = strategyDatabase.getReadableDatabase().rawQuery("SELECT * FROM t_complete_task WHERE app_id=? AND client_uid=? AND task_id=?", new String[]{appId, clientUid, taskId});
                    while (cursor.moveToNext()) {
                        CompleteTaskRecord completeTaskRecord = new CompleteTaskRecord();
                        completeTaskRecord.id = cursor.getLong(cursor.getColumnIndex("id"));
                        // app_id and client_uid are read and discarded; the query already filters
                        // on them.
                        cursor.getString(cursor.getColumnIndex("app_id"));
                        cursor.getString(cursor.getColumnIndex("client_uid"));
                        completeTaskRecord.taskId = cursor.getString(cursor.getColumnIndex("task_id"));
                        completeTaskRecord.event = cursor.getString(cursor.getColumnIndex("event"));
                        completeTaskRecord.pushType = cursor.getInt(cursor.getColumnIndex("push_type"));
                        completeTaskRecord.eventTime = cursor.getLong(cursor.getColumnIndex("event_time"));
                        completeTaskRecord.delayTime = cursor.getLong(cursor.getColumnIndex("delay_time"));
                        arrayList.add(completeTaskRecord);
                    }
                    // The cursor is closed on the normal path and in both catch paths.
                    cursor.close();
                } catch (Exception e) {
                    Logger.error(e);
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Throwable th) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    throw th;
                }
            }
            if (!arrayList.isEmpty()) {
                // The delay trigger is evaluated only when at least one row exists for this task.
                checkTrigger = baseTrigger2.checkTrigger(eventContext);
                if (checkTrigger) {
                    // records whose delay window has not passed yet are removed
                    ArrayList arrayList2 = new ArrayList();
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        CompleteTaskRecord completeTaskRecord2 = (CompleteTaskRecord) it.next();
                        // Example: eventTime 1,000,000, delayTime 3,600,000, now 2,000,000 gives
                        // elapsed 1,000,000, which is below the delay, so the row id is queued.
                        // Rows whose delay has elapsed stay.
                        if (Clock.now() - completeTaskRecord2.eventTime < completeTaskRecord2.delayTime) {
                            arrayList2.add("" + completeTaskRecord2.id);
                        }
                    }
                    StrategyDatabase.getStrategyDb().deleteCompleteTasks(arrayList2);
                }
            }
        }
        if (triggered) {
            String appId = this.task.appId;
            String clientUid = this.task.pushId;
            String taskId = this.task.taskId;
            int pushType = this.pushType;
            String eventJson = null;
            // True whenever the main trigger exists, which firing implies. Raw fact values of
            // non-null relation props are stored without the type conversion extractProperties
            // does; on failure event stays null.
            if (baseTrigger instanceof BaseTrigger) {
                try {
                    JSONObject jSONObject = new JSONObject();
                    Iterator it2 = baseTrigger.getRelationProps().iterator();
                    while (it2.hasNext()) {
                        String columnName = ((RelationProp) it2.next()).columnName;
                        Object obj2 = eventContext.getFactValue(columnName);
                        if (obj2 != null) {
                            jSONObject.put(columnName, obj2);
                        }
                    }
                    eventJson = jSONObject.toString();
                } catch (Exception unused) {
                }
            }
            long delayTime = this.delayMillis;
            long endTime = this.periodEndTime;
            StrategyDatabase strategyDatabase2 = StrategyDatabase.getStrategyDb();
            boolean inserted = false;
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("app_id", appId);
                contentValues.put("client_uid", clientUid);
                contentValues.put("task_id", taskId);
                contentValues.put("event", eventJson);
                contentValues.put("push_type", Integer.valueOf(pushType));
                contentValues.put("event_time", Long.valueOf(Clock.now()));
                contentValues.put("delay_time", Long.valueOf(delayTime));
                contentValues.put("end_time", Long.valueOf(endTime));
                // insert returns the new row id or -1, so updateModifyTime runs only after a
                // successful write.
                if (strategyDatabase2.getWritableDatabase().insert("t_complete_task", null, contentValues) > 0) {
                    inserted = true;
                }
                if (inserted) {
                    StrategyDatabase.updateModifyTime();
                }
            } catch (Exception e2) {
                Logger.error(e2);
            }
            // Firing only records the completion; the result reported to the caller stays false.
            return false;
        }
        return false;
    }

    @Override  // cn.thinkingdata.strategy.core.trigger.Trigger
    public final boolean matchesEvent(String str) {
        boolean contains;
        if (Clock.targetEvents[0].equals(str)) {
            return true;
        }
        BaseTrigger baseTrigger = this.eventTrigger;
        if (baseTrigger != null && this.delayTrigger != null) {
            if (baseTrigger.containsEvent(str) || this.delayTrigger.containsEvent(str)) {
                contains = true;
            } else {
                contains = false;
            }
            return contains;
        }
        return false;
    }
}
