/*
 * Decides whether a strategy task may be delivered again under its configured frequency rules, and
 * records each delivery in a SQLite database. The constructor parses the rules into Pairs of
 * Period and maximum count. isLimitReached then uses countTriggers to count stored triggers inside
 * the range of each effective period, and recordTrigger inserts a new timestamped row. Both
 * database methods share cachedKey, a lazily built key whose class depends on limitType: a
 * TaskTriggerRecord for type 0 rows in t_task_trigger, and a UserRecord for all other types in
 * t_channel_trigger. The check adds one for the delivery about to happen, so it must run before
 * recordTrigger stores that delivery, or the same delivery is counted twice.
 */
package cn.thinkingdata.strategy.core.frequency;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import androidx.recyclerview.widget.TimeWindow;


import app.billing.AppUtils;
import common.Logger;

import cn.thinkingdata.remoteconfig.user.StrategyDatabase;
import cn.thinkingdata.remoteconfig.user.UserRecord;
import cn.thinkingdata.strategy.core.period.MonthPeriod;
import cn.thinkingdata.strategy.core.period.Period;
import cn.thinkingdata.strategy.core.period.PeriodConfig;
import cn.thinkingdata.strategy.core.period.WeekPeriod;
import cn.thinkingdata.strategy.core.task.StrategyTask;
import cn.thinkingdata.strategy.storage.db.TaskTriggerRecord;
import cn.thinkingdata.strategy.utils.Clock;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装频控检测和记录规则，执行频控逻辑。
 * 这里封装了 Type=0 的频率设置检测，以及其余类型的触达频控检测。
 */
public final class FrequencyLimiter {

    /**
     * Picks the parsing branch, the table and the key class; it is fixed for the object's life, so
     * the casts of cachedKey match the class that either method builds.
     */
    public final int limitType;
    // 解析后的频率规则列表，元素为 Pair<Period, 最大次数>
    public final ArrayList rules;
    /**
     * Supplies appId, taskId, channelId, remoteConfig and the period whose range bounds every
     * parsed rule.
     */
    public final StrategyTask task;
    /**
     * Copied from task.pushId and written as client_uid for type 0 records.
     */
    public final String userId;
    /**
     * Set only inside parseRules; it stays false when type 0 parsing throws before the flag is
     * read.
     */
    public boolean enabled;
    /**
     * Lazily created key shared by recordTrigger and countTriggers; it stays null until either one
     * runs.
     */
    public Object cachedKey;

    /**
     * 构造频控检测器，并自动解析频率配置项。
     * 本检测器对 2 类频控配置项做了兼容：
     * - 对于频率设置，“frequencyLimits”是 JSON 字符串，解析后取其“enableFrequencyLimits”字段，和其中的“ruleList”字段解析出频率规则。
     * - 对于触达频率限制，直接取“enableChannelTouchLimits”字段，“channelTouchLimitsRuleDef”是 JSON 字符串，解析后得到规则数组。
     *
     * @param task              其对应的消息
     * @param strategyItem      频控配置项的 JSON 对象。这里会根据不同 limitType 会有不同的解析方式。
     * @param limitType         频控类型。0 对应“频率设置”，其余对应“触达频率限制”。
     */
    public FrequencyLimiter(StrategyTask task, JSONObject strategyItem, int limitType) {
        this.limitType = limitType;
        this.enabled = false;
        this.task = task;
        this.rules = new ArrayList<>();
        this.userId = task.pushId;
        // Parsing exceptions are swallowed. For type 0, a missing or invalid frequencyLimits
        // string leaves enabled false and no rules. For other types, a null task.period after the
        // flag was read leaves enabled true with an empty list, which isLimitReached treats as not
        // limited.
        try {
            parseRules(strategyItem);
        } catch (Exception ignored) {
        }
    }

    /**
     * 检测当前频率是否触及限制阈值
     *
     * @return 任一规则超过阈值时返回 true
     */
    public final boolean isLimitReached() {
        // 是否启用频控
        if (!enabled) {
            return false;
        }
        // 取出存储的频率配置规则，依次检测，任一规则超限即停止
        boolean isLimited = false;
        // Rules are checked in the order parseRules added them, and the first one over its limit
        // ends the loop.
        for (Object entry : rules) {
            Pair<Period, Integer> ruleItem = (Pair<Period, Integer>) entry;
            Period period = ruleItem.first;
            // 检查当前时间是否还在有效期
            if (!period.isEffective()) {
                continue;
            }
            // 取有效期起止时间戳
            Pair<Long, Long> effectPeriodRange = period.getRange();

            // 查询当前 ruleItem(Pair) 所对应的 Period 时间段中，满足条件的触发记录条数
            int currentCount = countTriggers(effectPeriodRange.first, effectPeriodRange.second);
            // 查询失败时跳过该规则，视为未超阈值
            if (currentCount < 0) {
                // A -1 from countTriggers means no query ran or it failed, so this rule cannot
                // block delivery.
                continue;
            }
            // 需在查询结果上 + 1, 包含当前条目本身
            currentCount++;
            Logger.debug("Current Count: " + currentCount + " Target Count: " + ruleItem.second);
            int expectCount = (Integer) ruleItem.second;
            // With maxTimes 3, two stored triggers give 3, which is not above 3, so delivery is
            // allowed; three stored triggers give 4 > 3, so it is limited.
            isLimited = currentCount > expectCount;
            if (isLimited) {
                break;
            }
        }
        return isLimited;
    }

    /**
     * 将当前频控检测通过的消息投递的触发次数记录到数据库。
     */
    public final void recordTrigger() {
        // Java matches case 0 even though it follows default, so only limitType 0 writes
        // t_task_trigger and every other value writes t_channel_trigger.
        switch (limitType) {
            default:
                SQLiteOpenHelper db2 = StrategyDatabase.getStrategyDb();
                // The key is built the same way as in countTriggers, so counts and inserts use
                // identical column values.
                if (cachedKey == null) {
                    // When task.remoteConfig is null, an empty string is passed in place of the
                    // resolved app id.
                    cachedKey = new UserRecord(task.appId, task.remoteConfig != null ? task.remoteConfig.resolveAppId(null) : "", task.channelId);
                }
                UserRecord user = (UserRecord) cachedKey;
                try {
                    ContentValues values = new ContentValues();
                    values.put("app_id", user.accountId);
                    values.put("push_id", user.distinctId);
                    values.put("channel_id", user.clientUid);
                    // This millisecond timestamp is what countTriggers later compares with each
                    // period's bounds.
                    values.put("trigger_time", Long.valueOf(Clock.now()));
                    // SQLiteDatabase.insert returns -1 on failure, so the modify time is updated
                    // only after a row is stored; exceptions are logged, not rethrown.
                    if (db2.getWritableDatabase().insert("t_channel_trigger", null, values) > 0L) {
                        StrategyDatabase.updateModifyTime();
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            case 0:
                SQLiteOpenHelper db0 = StrategyDatabase.getStrategyDb();
                if (cachedKey == null) {
                    TaskTriggerRecord taskTriggerRecord = new TaskTriggerRecord();
                    taskTriggerRecord.appId = task.appId;
                    taskTriggerRecord.clientUid = userId;
                    taskTriggerRecord.taskId = task.taskId;
                    cachedKey = taskTriggerRecord;
                }
                TaskTriggerRecord triggerRecord = (TaskTriggerRecord) cachedKey;
                try {
                    ContentValues values = new ContentValues();
                    values.put("app_id", triggerRecord.appId);
                    values.put("client_uid", triggerRecord.clientUid);
                    values.put("task_id", triggerRecord.taskId);
                    values.put("trigger_time", Long.valueOf(Clock.now()));
                    // Same rule as the channel branch: the modify time is updated only when the
                    // insert yields a row id.
                    if (db0.getWritableDatabase().insert("t_task_trigger", null, values) > 0L) {
                        StrategyDatabase.updateModifyTime();
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
        }
    }

    /**
     * 查询所给起止时间内满足条件的触发记录条数。
     * 查询条件根据频率配置类型 limitType 的不同而不同，
     * 比如仅统计 task_id 为当前消息，client_uid 为当前用户的条目个数。
     *
     * @param fromTimeStampMs   检测起始日期
     * @param toTimeStampMs     检测截止日期
     * @return                  满足条件的条目个数，数据库不可用或查询失败时为 -1
     */
    public final int countTriggers(long fromTimeStampMs, long toTimeStampMs) {
        // Stays -1 unless a query runs and succeeds, which isLimitReached reads as skipping the
        // rule.
        int rowCount = -1;
        switch (limitType) {
            default:
                // The cast comes before the null check; casting null is allowed, so the first call
                // goes on to create the key.
                UserRecord userRecord = (UserRecord) cachedKey;
                if (cachedKey == null) {
                    userRecord = new UserRecord(task.appId, task.remoteConfig != null ? task.remoteConfig.resolveAppId(null) : "", task.channelId);
                    cachedKey = userRecord;
                }
                Logger.debug("Touch Limit PushID: " + userRecord.distinctId + " Start : " + AppUtils.formatTimestamp(fromTimeStampMs) + " End : " + AppUtils.formatTimestamp(toTimeStampMs));
                SQLiteOpenHelper db2 = StrategyDatabase.getStrategyDb();
                // When checkStrategyChanged() returns true, no query runs and -1 is returned.
                if (!StrategyDatabase.checkStrategyChanged()) {
                    Cursor cursor = null;
                    try {
                        // Both bounds are inclusive and are bound as decimal strings; for a range
                        // of 1000 to 2000, rows with trigger_time 1000 and 2000 are both counted.
                        cursor = db2.getReadableDatabase()
                                .rawQuery("SELECT COUNT(*) FROM t_channel_trigger WHERE app_id=? AND push_id=?  AND channel_id=?  AND trigger_time>=?  AND trigger_time<=?",
                                        new String[]{userRecord.accountId, userRecord.distinctId, userRecord.clientUid, "" + fromTimeStampMs, "" + toTimeStampMs});
                        // COUNT(*) yields exactly one row, so column 0 of the first row is the
                        // count, and it is 0 when nothing matches.
                        cursor.moveToFirst();
                        rowCount = cursor.getInt(0);
                    } catch (Exception e) {
                        Logger.error(e);
                    } finally {
                        if (cursor != null) {
                            // The cursor is closed whether the query succeeded or threw.
                            cursor.close();
                        }
                    }
                }
                break;
            case 0:
                // Same lazy key creation as in recordTrigger for type 0, keyed by app, user and
                // task.
                TaskTriggerRecord taskTriggerRecord = (TaskTriggerRecord) cachedKey;
                if (cachedKey == null) {
                    taskTriggerRecord = new TaskTriggerRecord();
                    taskTriggerRecord.appId = task.appId;
                    taskTriggerRecord.clientUid = userId;
                    taskTriggerRecord.taskId = task.taskId;
                    cachedKey = taskTriggerRecord;
                }
                Logger.debug("Frequency Limit UserID: " + taskTriggerRecord.clientUid + " Start : " + AppUtils.formatTimestamp(fromTimeStampMs) + " End : " + AppUtils.formatTimestamp(toTimeStampMs));
                SQLiteOpenHelper db0 = StrategyDatabase.getStrategyDb();
                // 统计 t_task_trigger 中 app_id、client_uid、task_id 匹配，且 trigger_time 在给定时间戳范围内的条目个数
                if (!StrategyDatabase.checkStrategyChanged()) {
                    Cursor cursor = null;
                    try {
                        // Rows must also match task_id, so each task is limited separately for
                        // each user; the time bounds are inclusive as in the channel query.
                        cursor = db0.getReadableDatabase()
                                .rawQuery("SELECT COUNT(*) FROM t_task_trigger WHERE app_id=? AND client_uid=?  AND task_id=?  AND trigger_time>=?  AND trigger_time<=?",
                                        new String[]{taskTriggerRecord.appId, taskTriggerRecord.clientUid, taskTriggerRecord.taskId, "" + fromTimeStampMs, "" + toTimeStampMs});
                        cursor.moveToFirst();
                        rowCount = cursor.getInt(0);
                    } catch (Exception e) {
                        Logger.error(e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                break;
        }
        return rowCount;
    }

    /**
     * 解析出频率控制配置项，存储到 rules 字段中。
     * 这里解析时，对频控类型做解析。
     *
     * @param strategyItem      频控配置项 JSON 对象。必须包含频控类型的 JSON 字符串，和触达频率限制的 JSON 字符串两种之一。
     */
    public final void parseRules(JSONObject strategyItem) throws JSONException {
        // Case 0 handles only limitType 0; every other value falls to default.
        switch (limitType) {
            default:
                // 触达频率限制，需要提前解析出 Period 对象集合。
                this.enabled = strategyItem.optBoolean(
                        "enableChannelTouchLimits");
                if (this.enabled) {
                    // optString gives an empty string for a missing key, and the JSONArray
                    // constructor rejects that. The error is printed, and parsing stops with
                    // enabled still true and no rules.
                    String frequencyLimitsDef = strategyItem.optString(
                            "channelTouchLimitsRuleDef");
                    JSONArray ruleList = null;
                    // 解析出 “channelTouchLimitsRuleDef” 规则数组，用于后续遍历提取各频率配置项
                    try {
                        ruleList = new JSONArray(frequencyLimitsDef);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 未取到规则列表，不需要解析频率配置，直接返回
                    if (ruleList == null) {
                        return;
                    }
                    // A null task.period throws here and is caught by the constructor. One
                    // PeriodConfig holding the task's start and end timestamps is shared by every
                    // rule Period built in the loop.
                    Pair range = task.period.getRange();
                    PeriodConfig spec = new PeriodConfig();
                    spec.startTimestamp = (Long) range.first;
                    spec.endTimestamp = (Long) range.second;
                    // Entries that are not JSON objects are skipped; each remaining entry adds
                    // exactly one rule.
                    for (int i = 0; i < ruleList.length(); i++) {
                        JSONObject ruleItem = ruleList.optJSONObject(i);
                        if (ruleItem == null) {
                            continue;
                        }
                        int maxLimit = ruleItem.optInt(
                                "maxTimes");
                        TimeWindow cycle =
                                new TimeWindow();
                        cycle.count = ruleItem.optInt(
                                "timeCycleNumber");
                        cycle.unit = kotlin.reflect.AppStatics.timeUnitCode(ruleItem.optString(
                                "timeCycleUnit"));
                        // Every touch-limit rule uses the same Period constructor with flag 4,
                        // whatever its unit.
                        Period ruleItemPeriod = new Period(spec, cycle, 4);
                        // 频率规则解析完成后，需要存储时间段和对应次数
                        Pair ruleItem2 = new Pair(ruleItemPeriod, maxLimit);
                        rules.add(ruleItem2);
                    }
                }
                break;
            case 0:
                // 频率限制，需要提前解析 Period 对象集合。
                String frequencyDef = strategyItem.optString(
                        "frequencyLimits");
                // There is no local catch: an empty or invalid frequencyLimits string throws out
                // of parseRules, and the constructor leaves enabled false.
                JSONObject frequencyLimits = new JSONObject(frequencyDef);
                this.enabled = frequencyLimits.optBoolean(
                        "enableFrequencyLimits");
                if (this.enabled) {
                    JSONArray ruleList = frequencyLimits.optJSONArray("ruleList");
                    // Only the first entry of ruleList is read; any later entries have no effect.
                    if (ruleList == null || ruleList.length() <= 0) {
                        return;
                    }
                    JSONObject ruleItem = ruleList.optJSONObject(0);
                    if (ruleItem != null) {
                        int maxLimit = ruleItem.optInt(
                                "maxTimes");
                        Period ruleItemPeriod = null;
                        try {
                            String ruleType = ruleItem.optString("ruleType");
                            // Without a task period no Period is built, so the rule is dropped.
                            Period messagePeriod = task.period;
                            if (messagePeriod != null) {
                                Pair messageRange = messagePeriod.getRange();
                                PeriodConfig spec = new PeriodConfig();
                                spec.startTimestamp = (Long) messageRange.first;
                                spec.endTimestamp = (Long) messageRange.second;
                                // optString never returns null, so a missing ruleType becomes an
                                // empty string that matches no case; any unlisted name leaves
                                // ruleItemPeriod null and nothing is added.
                                switch (ruleType) {
                                    case "TIME_CYCLE":
                                        TimeWindow cycle =
                                                new TimeWindow();
                                        cycle.count = ruleItem.optInt(
                                                "timeCycleNumber");
                                        cycle.unit = kotlin.reflect.AppStatics.timeUnitCode(ruleItem.optString(
                                                "timeCycleUnit"));
                                        ruleItemPeriod = new Period(spec, cycle, 2);
                                        break;
                                    case "TIME_CYCLE_ROLL":
                                        TimeWindow cycle2 =
                                                new TimeWindow();
                                        cycle2.count = ruleItem.optInt(
                                                "timeCycleNumber");
                                        cycle2.unit = kotlin.reflect.AppStatics.timeUnitCode(ruleItem.optString(
                                                "timeCycleUnit"));
                                        // timeCycleDef is optional; when present it sets startDay
                                        // and passes startTime with cycle2 to AppUtils.parseRatio.
                                        JSONObject cycleDef = ruleItem.optJSONObject("timeCycleDef");
                                        if (cycleDef != null) {
                                            cycle2.startDay = cycleDef.optInt("startDay");
                                            String s = cycleDef
                                                    .optString("startTime");
                                            AppUtils.parseRatio(s, cycle2);
                                        }
                                        // The unit code chooses Period, WeekPeriod or MonthPeriod;
                                        // any other code leaves the rule unbuilt.
                                        if (cycle2.unit == 1) {
                                            ruleItemPeriod = new Period(spec, cycle2);
                                        } else if (cycle2.unit == 2) {
                                            ruleItemPeriod = new WeekPeriod(spec, cycle2);
                                        } else if (cycle2.unit == 3) {
                                            ruleItemPeriod = new MonthPeriod(spec, cycle2);
                                        }
                                        break;
                                    case "CLIENT_START":
                                        // CLIENT_START and TASK pass no cycle and differ only in
                                        // the flag given to Period.
                                        ruleItemPeriod = new Period(spec, null, 0);
                                        break;
                                    case "TASK":
                                        ruleItemPeriod = new Period(spec, null, 3);
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            // An exception while building the period is printed and leaves
                            // ruleItemPeriod null, which drops the rule.
                            e.printStackTrace();
                        }
                        // 频率规则解析完成后，需要存储时间段和对应次数
                        if (ruleItemPeriod != null && maxLimit > 0) {
                            Pair ruleItem2 = new Pair(ruleItemPeriod, maxLimit);
                            rules.add(ruleItem2);
                        }
                    }
                }
        }
    }
}
