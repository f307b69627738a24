/*
 * Keeps the strategy tasks pulled from remote config, one manager per app id, and decides for each
 * incoming track event which tasks fire and push a result to listeners. syncTasks stores the
 * pulled task list in the strategy database and in the in-memory tasks map, marks the manager as
 * pulled, then replays events buffered before that point. receiveEvent hands each event to
 * triggerTask for every task. triggerTask runs a fixed chain of checks and, when most checks
 * reject a task, records a status code in a trigger info. reset empties the tasks and clears the
 * pulled flag. Events are buffered only while pulled is set and ready is not, which in the shown
 * code happens only between those two steps inside syncTasks.
 */
package cn.thinkingdata.strategy.core.task;

import app.billing.AppUtils;
import app.billing.TaskRunner;

import app.misc.BannerFunctionsBinding;

import timer.TimerHandler;

import common.Logger;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;


import cn.thinkingdata.core.router.provider.IAnalyticsProvider;
import cn.thinkingdata.core.utils.TimeUtil;
import cn.thinkingdata.core.utils.ZipUtils;
import cn.thinkingdata.remoteconfig.TDRemoteConfig;
import cn.thinkingdata.remoteconfig.core.AppConfigContext;
import cn.thinkingdata.remoteconfig.sysconfig.SystemConfigManager;
import cn.thinkingdata.remoteconfig.user.StrategyDatabase;
import cn.thinkingdata.remoteconfig.utils.SharedPrefsStore;
import cn.thinkingdata.strategy.core.exp.ExperimentConfig;
import cn.thinkingdata.strategy.core.result.PosterExposureListener;
import cn.thinkingdata.strategy.core.result.TDStrategyResult;
import cn.thinkingdata.strategy.core.result.TDStrategyResultListener;
import cn.thinkingdata.strategy.core.trigger.entity.TriggerInfo;
import cn.thinkingdata.strategy.rules.api.EventContext;
import cn.thinkingdata.strategy.rules.api.Fact;
import cn.thinkingdata.strategy.rules.support.composite.CompositeRule;
import cn.thinkingdata.strategy.storage.db.TaskRecord;
import cn.thinkingdata.strategy.task.TaskWrapper;
import cn.thinkingdata.strategy.utils.Clock;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务管理类
 */
public final class TaskManager {
    public static long lastPullTime;
    /**
     * One TaskManager per appId. Reads and puts are both made while holding the class lock.
     */
    public static final HashMap instances = new HashMap();
    public static long lastSequence = 0L;
    /**
     * Set by syncTasks and cleared by reset; receiveEvent discards every event while it is false,
     * so events before a pull are neither processed nor buffered.
     */
    public boolean pulled = false;
    /**
     * Set only by flushPendingEvents and not cleared here, not even by reset; while it is false,
     * receiveEvent buffers events instead of matching them.
     */
    public boolean ready = false;
    public final String appId;
    /**
     * Ids of push-mode-3 tasks that have already been pushed; triggerTask skips any task listed
     * here, and nothing in this class removes entries, so such a task pushes at most once per
     * manager.
     */
    public final ArrayList completedTaskIds;
    /**
     * Pairs of buffering time from SystemClock.elapsedRealtime and the event JSON, capped at 20
     * entries by receiveEvent.
     */
    public final ArrayList pendingEvents;
    /**
     * Task id to StrategyTask, rebuilt by syncTasks and emptied by reset; receiveEvent offers each
     * event to every entry.
     */
    public final HashMap tasks;

    public TaskManager(String appId) {
        this.appId = appId;
        this.completedTaskIds = new ArrayList();
        this.pendingEvents = new ArrayList();
        // Each construction overwrites the static StrategyDatabase.taskScheduler with a
        // TaskWrapper around the new manager, so it refers to whichever manager was created last.
        StrategyDatabase.taskScheduler = new TaskWrapper(this);
        this.tasks = new HashMap();
    }

    /**
     * Returns the manager registered for appId, creating and storing it on first use; a null appId
     * is a valid HashMap key and gets its own manager.
     */
    public static synchronized TaskManager getInstance(String appId) {
        TaskManager instance = (TaskManager)instances.get(appId);
        if (instance == null) {
            synchronized (TaskManager.class) {
                // The method already holds the class lock, so the lookup above sees any instance
                // created by another thread and this call never returns null.
                if (instances.get(appId) == null) {
                    instance = new TaskManager(appId);
                    instances.put(appId, instance);
                }
            }
        }

        return instance;
    }

    /**
     * 发送待发送事件缓存池中的数据
     */
    public final void flushPendingEvents() {
        // Set before replaying so each receiveEvent call below processes the event instead of
        // adding it back to pendingEvents, which would change the list during iteration and make
        // the iterator throw.
        this.ready = true;
        if (!this.pendingEvents.isEmpty()) {
            Iterator it = this.pendingEvents.iterator();

            while(it.hasNext()) {
                Pair pair = (Pair)it.next();
                // The stored elapsedRealtime value is passed on as trackTime, so triggerTask drops
                // a buffered event once its age exceeds the task's eventTimeout.
                long timeStamp = (Long)pair.first;
                JSONObject eventData = (JSONObject)pair.second;
                this.receiveEvent(timeStamp, eventData);
            }

            // Cleared only after every replay has run; an exception from receiveEvent would leave
            // the list as it was.
            this.pendingEvents.clear();
        }
    }

    /**
     * 自定义事件数据
     * @param timeStamp 事件进入缓存的时间，0 表示实时事件
     * @param eventData 事件数据
     */
    public final void receiveEvent(long timeStamp, JSONObject eventData) {
        // Events count only when isStrategyStop reports false for this app id and 1.3.0, the data
        // is non-null and a pull has happened; otherwise they are discarded, not buffered.
        if (!SystemConfigManager.getInstance().isStrategyStop(this.appId, "1.3.0") && eventData != null && this.pulled) {
            String eventType = eventData.optString("#type");
            String id = eventData.optString("#first_check_id");
            // Only plain track events qualify: any other #type, or an event carrying a non-empty
            // #first_check_id, is ignored.
            if (TextUtils.equals(eventType, "track") && TextUtils.isEmpty(id)) {
                if (this.ready) {
                    String eventName = eventData.optString("#event_name");
                    // Only the first three entries of Clock.excludedEvents are checked, so the
                    // array must hold at least three names; a match drops the event before any
                    // task sees it.
                    String[] excludedEvents = Clock.excludedEvents;

                    for (int i = 0; i < 3; i++) {
                        if (excludedEvents[i].equals(eventName)) {
                            return;
                        }
                    }

                    //创建事件上下文对象
                    EventContext context = AppUtils.parseEventJson(eventData);
                    Logger.info("Event received:" + eventName);
                    // Every task receives the same EventContext object, and triggerTask may remove
                    // and add facts on it, so later tasks can see facts changed while earlier ones
                    // were checked.
                    Iterator taskIdIterator = this.tasks.keySet().iterator();

                    while(taskIdIterator.hasNext()) {
                        String taskId = (String)taskIdIterator.next();
                        StrategyTask task = (StrategyTask)this.tasks.get(taskId);
                        if (task != null) {
                            //匹配事件名，发送事件
                            this.triggerTask(task, eventName, context, timeStamp);
                        }
                    }
                    // A processed event must not fall through to the buffering branch below.
                    return;
                }
                // At most 20 events are buffered and later ones are silently dropped. The
                // timeStamp argument is not stored; the current elapsedRealtime is, so the timeout
                // is counted from this moment.
                if (this.pendingEvents.size() < 20) {
                    this.pendingEvents.add(new Pair(Long.valueOf(SystemClock.elapsedRealtime()), eventData));
                }
            }
        }
    }

    /**
     * 触发上报
     * @param task
     * @param eventName
     * @param context
     * @param trackTime 事件进入缓存的时间，0 表示实时事件
     */
    public final void triggerTask(StrategyTask task, String eventName, EventContext context, long trackTime) {
        // A push-mode-3 task already pushed by this manager is skipped before its trigger info is
        // touched.
        if (!this.completedTaskIds.contains(task.taskId)) {
            TriggerInfo triggerInfo = task.triggerInfo;
            TDStrategyResult result = null;
            // The trigger info object is reused across calls, so fields left by the previous event
            // are wiped; status -1 remains on it when a check rejects the task without recording a
            // status.
            triggerInfo.pushId = null;
            triggerInfo.groupId = null;
            triggerInfo.triggerTime = null;
            triggerInfo.pushTime = null;
            triggerInfo.status = -1;
            triggerInfo.pushMode = task.pushMode;
            //判断 eventName 是不是目标事件
            boolean matchEvent;
            // An event named Clock.targetEvents[0] matches every task regardless of its trigger;
            // any other name must be matched by the task's trigger, and a task without a trigger
            // never matches it.
            if (Clock.targetEvents[0].equals(eventName)) {
                matchEvent = true;
            } else {
                matchEvent = task.trigger != null && task.trigger.matchesEvent(eventName);
                if (matchEvent) {
                    Logger.info("Task (" + task.taskId + ") contains target event" );
                }
            }

            if (matchEvent) {
                // trackTime 0 marks a real-time event and is never timed out. For a buffered event
                // with trackTime 10000 ms, a current elapsedRealtime of 15000 and an eventTimeout
                // of 3000, the age 5000 exceeds 3000, so the event is dropped without a status.
                boolean timeout = trackTime != 0L && (SystemClock.elapsedRealtime() - trackTime > task.eventTimeout);
                if (!timeout) {
                    //检查在不在上报周期内
                    boolean periodEffective = task.pushMode == 3 || (task.period != null && task.period.isEffective());
                    if (!periodEffective) {
                        Logger.info("Task (" + task.taskId + ") is not in the validity period");
                    }
                    if (periodEffective) {
                        //检查触发语句
                        boolean triggered = task.pushMode == 3 || (task.trigger != null && task.trigger.checkTrigger(context));
                        if (triggered) {
                            // Taken from Clock.currentTime and later formatted into the receipt as
                            // ops_trigger_time.
                            triggerInfo.triggerTime = new Date(Clock.currentTime());
                        }

                        if (triggered) {
                            //检查作用对象
                            boolean match;
                            AppConfigContext audience = task.remoteConfig;
                            // A task with no AppConfigContext never matches, and no status is
                            // recorded for it.
                            if (audience == null) {
                                match = false;
                            } else {
                                // An uninitialized audience config records status 101 on the
                                // trigger info of the task held in audience.context rather than
                                // through task.triggerInfo.
                                if (!audience.initialized) {
                                    TriggerInfo audienceInfo = ((StrategyTask) audience.context).triggerInfo;
                                    audienceInfo.status = 101;
                                    Clock.saveTriggerInfo(audienceInfo);
                                    match = false;
                                } else {
                                    //用客户端参数覆盖事件属性
                                    ArrayList keys = (ArrayList) audience.instances;
                                    int size = keys.size();
                                    for (int i = 0; i < size; i++) {
                                        String key = (String) keys.get(i);
                                        Object clientValue = TDRemoteConfig.getClientParamValueForKey(key);
                                        if (!key.startsWith("#")) {
                                            Fact property = context.findFact(key);
                                            if (property != null) {
                                                context.facts.remove(property);
                                            }
                                        }
                                        if (clientValue != null) {
                                            context.putFact(key, clientValue);
                                        }
                                    }
                                    boolean evaluate;
                                    // With no composite rule every user passes the audience check;
                                    // a failed rule records status 102.
                                    if ((CompositeRule) audience.storage != null) {
                                        Logger.info("TargetAudience------start trigger rules------");
                                        evaluate = ((CompositeRule) audience.storage).evaluate(context);
                                        Logger.info("TargetAudience------end trigger rules------result is " + evaluate);
                                    } else {
                                        evaluate = true;
                                    }
                                    if (!evaluate) {
                                        TriggerInfo audienceInfo = ((StrategyTask) audience.context).triggerInfo;
                                        audienceInfo.status = 102;
                                        Clock.saveTriggerInfo(audienceInfo);
                                        match = false;
                                    } else {
                                        //拼接 push_id，为空则不上报
                                        audience.resolvedAppId = audience.resolveAppId(context);
                                        Logger.info("Push ID :" + (String) audience.resolvedAppId);
                                        if (!TextUtils.isEmpty((String) audience.resolvedAppId)) {
                                            match = true;
                                        } else {
                                            TriggerInfo audienceInfo = ((StrategyTask) audience.context).triggerInfo;
                                            audienceInfo.status = 13;
                                            Clock.saveTriggerInfo(audienceInfo);
                                            match = false;
                                        }
                                    }
                                }
                                if (match) {
                                    // The stored push id is resolved again with a null context
                                    // rather than reusing the value checked above.
                                    triggerInfo.pushId = task.remoteConfig == null ? "" : task.remoteConfig.resolveAppId(null);
                                }
                            }

                            if (match) {
                                //检查用户组
                                ExperimentConfig experiment = task.experimentConfig;
                                boolean inGroup;
                                if (experiment != null) {
                                    // The experiment group id is copied into the trigger info
                                    // before any group check, so it is set even when a later check
                                    // rejects the task.
                                    String groupId = triggerInfo.groupId = experiment.groupId;
                                    // Group checks apply only to an enabled experiment whose
                                    // release push has not started; in every other case the user
                                    // counts as in the group.
                                    if (experiment.enabled && !experiment.releasePushStarted) {
                                        // An empty group id while an entity id exists records
                                        // status 12.
                                        boolean noGroup = TextUtils.isEmpty(groupId) && experiment.entityIdExist;
                                        if (noGroup) {
                                            triggerInfo.status = 12;
                                            Clock.saveTriggerInfo(triggerInfo);
                                            inGroup = false;
                                        } else {
                                            long now = Clock.currentTime();
                                            int expType = experiment.expType;
                                            // Type 1 accepts only a time inside the inclusive
                                            // window from startTime to endTime and records no
                                            // status when outside it.
                                            if (expType == 1) {
                                                inGroup = now >= experiment.startTime && now <= experiment.endTime;
                                            } else if (expType == 2) {
                                                if (now < experiment.startTime) {
                                                    Logger.info("Exp type: " + experiment.expType + " is less than start time");
                                                    inGroup = false;
                                                } else if (now <= experiment.endTime) {
                                                    inGroup = true;
                                                } else {
                                                    triggerInfo.status = 10;
                                                    Clock.saveTriggerInfo(triggerInfo);
                                                    inGroup = false;
                                                }
                                            } else {
                                                inGroup = false;
                                            }
                                        }
                                    } else {
                                        inGroup = true;
                                    }
                                } else {
                                    inGroup = true;
                                }

                                if (inGroup) {
                                    //检查频率限制与抽样投放
                                    boolean blocked;
                                    ExperimentConfig exp = task.experimentConfig;
                                    // The checks run in a fixed order and the first one that fires
                                    // sets the status: daily limit 2, sample-out 8, weekly limit
                                    // 3, then skip-push 9. A user both sampled out and over the
                                    // weekly limit therefore gets status 8.
                                    if (task.frequencyLimitByDay != null && task.frequencyLimitByDay.isLimitReached()) {
                                        task.triggerInfo.status = 2;
                                        Clock.saveTriggerInfo(task.triggerInfo);
                                        blocked = true;
                                    } else if (exp != null && exp.enabled && !exp.releasePushStarted && exp.sampleOut) {
                                        task.triggerInfo.status = 8;
                                        Clock.saveTriggerInfo(task.triggerInfo);
                                        Logger.info("Task (" + task.taskId + ") is sampling and elimination");
                                        blocked = true;
                                    } else if (task.frequencyLimitByWeek != null && task.frequencyLimitByWeek.isLimitReached()) {
                                        task.triggerInfo.status = 3;
                                        Clock.saveTriggerInfo(task.triggerInfo);
                                        blocked = true;
                                    } else {
                                        exp = task.experimentConfig;
                                        // A push is allowed when no active experiment applies or
                                        // the experiment's isPush flag is set.
                                        if (exp == null || !(exp.enabled && !exp.releasePushStarted) || exp.isPush) {
                                            blocked = false;
                                        } else {
                                            task.triggerInfo.status = 9;
                                            Clock.saveTriggerInfo(task.triggerInfo);
                                            Logger.info("Task (" + task.taskId + ") is skip push");
                                            blocked = true;
                                        }
                                    }

                                    if (!blocked) {
                                        // Without group content no result is built, so nothing is
                                        // pushed and no status is recorded.
                                        BannerFunctionsBinding group = task.groupContent;
                                        if (group != null) {
                                            StrategyTask owner = (StrategyTask) group.extra;
                                            // The result takes its ids from group.extra and not
                                            // from task itself.
                                            result = new TDStrategyResult(owner.appId, owner.taskId, owner.channelId);
                                            //按事件属性填充推送内容
                                            JSONObject content = new JSONObject();
                                            // Each template value is resolved against the event:
                                            // strings go through replacePlaceholders and then
                                            // replaceBracketTokens, objects through
                                            // replaceJsonValues, arrays element by element, and
                                            // any other value is copied unchanged; a null resolved
                                            // value leaves that key out.
                                            JSONObject template = (JSONObject) group.holder;
                                            if (template != null) {
                                                try {
                                                    Iterator<String> keyIterator = template.keys();
                                                    while (keyIterator.hasNext()) {
                                                        String key = keyIterator.next();
                                                        Object value = ((JSONObject) group.holder).opt(key);
                                                        if (value instanceof String) {
                                                            String resolved = BannerFunctionsBinding.replaceBracketTokens(BannerFunctionsBinding.replacePlaceholders((String) value, context), context);
                                                            if (resolved != null) {
                                                                content.put(key, resolved);
                                                            }
                                                            continue;
                                                        }
                                                        if (value instanceof JSONObject) {
                                                            JSONObject resolved = BannerFunctionsBinding.replaceJsonValues((JSONObject) value, context);
                                                            if (resolved != null) {
                                                                content.put(key, resolved);
                                                            }
                                                            continue;
                                                        }
                                                        if (value instanceof JSONArray) {
                                                            JSONArray resolvedArray = new JSONArray();
                                                            JSONArray sourceArray = (JSONArray) value;
                                                            // getJSONObject throws for any element that is not
                                                            // an object. The catch below then ends the whole
                                                            // template loop, and the task is not pushed.
                                                            for (int i = 0; i < sourceArray.length(); i++) {
                                                                JSONObject resolved = BannerFunctionsBinding.replaceJsonValues(sourceArray.getJSONObject(i), context);
                                                                if (resolved != null) {
                                                                    resolvedArray.put(resolved);
                                                                }
                                                            }
                                                            content.put(key, resolvedArray);
                                                            continue;
                                                        }
                                                        content.put(key, value);
                                                    }
                                                } catch (Exception e) {
                                                    Logger.error(e);
                                                    // Returning here skips the push, the frequency
                                                    // updates and the status save for this event.
                                                    return;
                                                }
                                            }
                                            result.content = content;
                                            AppConfigContext ownerAudience = ((StrategyTask) group.extra).remoteConfig;
                                            // The result's push id comes from the owner task's
                                            // audience config, again resolved with a null context,
                                            // and is an empty string when that config is missing.
                                            result.pushId = ownerAudience == null ? "" : ownerAudience.resolveAppId(null);
                                            //用户参数，缺失时取默认值或事件、客户端参数
                                            JSONObject userParams = new JSONObject();
                                            if ((JSONArray) group.target != null) {
                                                // Any exception ends the parameter loop silently;
                                                // parameters added before it stay in the result.
                                                try {
                                                    for (int i = 0; i < ((JSONArray) group.target).length(); i++) {
                                                        JSONObject param = ((JSONArray) group.target).optJSONObject(i);
                                                        if (param != null) {
                                                            String key = param.optString("key");
                                                            Object value = param.opt("value");
                                                            // A value that is present and is not the text null,
                                                            // in any letter case, is used as is. Otherwise the
                                                            // default is optString of defaultValue, an empty
                                                            // string when absent, and columnName is split on
                                                            // colons to take its second part. With user:#level,
                                                            // the #level event fact is used, falling back to the
                                                            // client parameter #level when that fact is null or
                                                            // empty; with user:level no fact is read and only
                                                            // the client parameter level is tried. A columnName
                                                            // with no colon keeps the default.
                                                            if (value != null && !value.toString().equalsIgnoreCase("null")) {
                                                                userParams.put(key, value);
                                                            } else {
                                                                Object paramValue = param.optString("defaultValue");
                                                                String columnName = param.optString("columnName");
                                                                if (columnName != null) {
                                                                    String[] parts = columnName.split(":");
                                                                    Object columnValue;
                                                                    if (parts != null && parts.length >= 2) {
                                                                        String column = parts[1];
                                                                        if (column.startsWith("#")) {
                                                                            columnValue = context.getFactValue(column);
                                                                        } else {
                                                                            columnValue = null;
                                                                        }
                                                                        if (columnValue == null || columnValue.toString().length() == 0) {
                                                                            columnValue = TDRemoteConfig.getClientParamValueForKey(column);
                                                                        }
                                                                    } else {
                                                                        columnValue = null;
                                                                    }
                                                                    if (columnValue != null) {
                                                                        paramValue = columnValue;
                                                                    }
                                                                }
                                                                userParams.put(key, paramValue);
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {}
                                            }
                                            result.userParams = userParams;
                                            JSONObject opsProperties = new JSONObject();
                                            JSONObject receipt = new JSONObject();
                                            try {
                                                // All receipt fields come from the owner task in
                                                // group.extra, including the group id and trigger
                                                // time held in its trigger info.
                                                receipt.put("ops_project_id", ((StrategyTask) group.extra).projectId);
                                                receipt.put("ops_task_id", ((StrategyTask) group.extra).taskId);
                                                receipt.put("ops_exp_group_id", ((StrategyTask) group.extra).triggerInfo.groupId);
                                                StrategyTask receiptTask = (StrategyTask) group.extra;
                                                Date triggerTime = receiptTask.triggerInfo.triggerTime;
                                                String taskAppId = receiptTask.appId;
                                                IAnalyticsProvider provider = app.common.AbstractJsonDecoder.Companion.getAnalyticsProvider();
                                                TimeZone timeZone;
                                                Object zoneOffset;
                                                // The trigger time is formatted in the analytics
                                                // provider's #zone_offset for the owner's app id
                                                // when both exist, otherwise in the device's default
                                                // time zone.
                                                if (provider != null && (zoneOffset = provider.getAnalyticsProperties(taskAppId)
                                                        .get("#zone_offset")) != null) {
                                                    timeZone = TimeUtil.getTimeZone((Double) zoneOffset);
                                                } else {
                                                    timeZone = TimeZone.getDefault();
                                                }
                                                receipt.put("ops_trigger_time",
                                                        TimeUtil.formatDate(triggerTime, "yyyy-MM-dd HH:mm:ss.SSS", timeZone));
                                                // A fresh random UUID gives each push its own
                                                // execution detail id.
                                                receipt.put("ops_task_exec_detail_id", UUID.randomUUID().toString());
                                                opsProperties.put("#ops_receipt_properties", receipt);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            result.opsProperties = opsProperties;
                                        }

                                        if (result != null) {
                                            Logger.info("Task (" + task.taskId + ") will be pushed soon");
                                            //通知监听者
                                            PosterExposureListener dispatcher = PosterExposureListener.getInstance();
                                            // Listeners are read under the dispatcher's lock, and
                                            // each non-null one gets a TaskRunner with code 17
                                            // posted to the dispatcher's Handler, so callbacks run
                                            // later on that Handler's thread, not inside this
                                            // call.
                                            synchronized (dispatcher) {
                                                ArrayList listeners = (ArrayList) dispatcher.holder;
                                                int size = listeners.size();
                                                for (int i = 0; i < size; i++) {
                                                    TDStrategyResultListener listener = (TDStrategyResultListener) listeners.get(i);
                                                    if (listener == null) {
                                                        continue;
                                                    }
                                                    ((Handler) dispatcher.state).post(new TaskRunner(listener, 17, result, false));
                                                }
                                            }
                                            if (task.pushMode == 3) {
                                                //加入完成队列
                                                this.completedTaskIds.add(task.taskId);
                                            }

                                            // Push time and frequency counts are recorded as soon
                                            // as the result is posted, before any listener has
                                            // run.
                                            task.triggerInfo.pushTime = new Date(Clock.currentTime());
                                            //更新自定义使用频率限制
                                            if (task.frequencyLimitByDay != null && task.frequencyLimitByDay.enabled && task.frequencyLimitByDay.rules.size() > 0) {
                                                task.frequencyLimitByDay.recordTrigger();
                                            }
                                            //更新系统使用频率限制
                                            if (task.frequencyLimitByWeek != null) {
                                                task.frequencyLimitByWeek.recordTrigger();
                                            }

                                            // Status 5 marks a push with no registered listener
                                            // and 6 one with at least one; the list is read again
                                            // here, outside the dispatcher lock.
                                            if (((ArrayList) PosterExposureListener.getInstance().holder).isEmpty()) {
                                                task.triggerInfo.status = 5;
                                            } else {
                                                task.triggerInfo.status = 6;
                                            }

                                            Clock.saveTriggerInfo(task.triggerInfo);
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * 同步拉取到的任务
     */
    public final void syncTasks(String configKey, String clientId) {
        SystemConfigManager instance = SystemConfigManager.getInstance();
        String appId = this.appId;
        boolean stopped = instance.isStrategyStop(appId, "1.3.0");
        // Only the td_strategy config key is handled, and nothing happens when isStrategyStop
        // reports true for this app.
        if (!stopped && TextUtils.equals("td_strategy", configKey)) {
            // The shared binding is created lazily with argument 15; message 101 carries the app
            // id and client id to its TimerHandler.
            if (BannerFunctionsBinding.sharedInstance == null) {
                BannerFunctionsBinding.sharedInstance = new BannerFunctionsBinding(15);
            }
            BannerFunctionsBinding binding = BannerFunctionsBinding.sharedInstance;
            Message message = Message.obtain();
            message.what = 101;
            HashMap request = new HashMap();
            request.put("appId", appId);
            request.put("userId", clientId);
            message.obj = request;
            ((TimerHandler) binding.target).sendMessage(message);

            // pulled is set and persisted under appId joined with clientId before the task list is
            // read, so receiveEvent accepts events from here on; reset writes false under the same
            // key.
            this.pulled = true;
            SharedPrefsStore store = SharedPrefsStore.getStrategyInstance();
            String pulledKey = androidx.privacysandbox.ads.adservices.java.internal.StringJoins.concat(appId, clientId);
            SharedPreferences prefs = store.preferences;
            if (prefs != null) {
                prefs.edit().putBoolean(pulledKey, true).apply();
            }
            // A missing td_strategy_info array is treated as empty, which later removes every
            // stored and in-memory task for this client.
            JSONArray tasksInfo = TDRemoteConfig.getData(appId, configKey).get("td_strategy_info").arrayValue();
            if (tasksInfo == null) {
                tasksInfo = new JSONArray();
            }
            // Stored tasks for this app and client keyed by task id, used to choose between insert
            // and update and to find tasks the server no longer sends.
            HashMap myTasks = StrategyDatabase.getStrategyDb().queryTasks(appId, clientId);
            //同步成功完成的任务 id
            ArrayList taskIds = new ArrayList();
            // taskIds collects active tasks, deleteIds those whose status is not 1, and
            // shouldTriggerTaskIds the active tasks with push mode 2 or 3.
            ArrayList deleteIds = new ArrayList();
            ArrayList shouldTriggerTaskIds = new ArrayList();

            //更新任务信息和删除已下架的任务
            for(int index = 0; index < tasksInfo.length(); index++) {
                JSONObject task = tasksInfo.optJSONObject(index);
                if (task != null) {
                    String taskId = task.optString("taskId");
                    long version = task.optLong("currentVersion");
                    int status = task.optInt("status");
                    TaskRecord oldTaskRecord = new TaskRecord();
                    oldTaskRecord.appId = appId;
                    oldTaskRecord.clientUid = clientId;
                    oldTaskRecord.taskId = taskId;
                    oldTaskRecord.taskVersion = version;
                    // A task whose status is not 1 stays in the database with empty raw data and
                    // its version, and is later removed from the in-memory map because it is not
                    // in taskIds.
                    if (status != 1) {
                        deleteIds.add(taskId);
                        //存储到数据库
                        oldTaskRecord.rawData = "";
                        StrategyDatabase.getStrategyDb().updateTask(oldTaskRecord);
                    } else {
                        oldTaskRecord.rawData = task.toString();
                        //存储到数据库
                        TaskRecord dbTaskRecord = (TaskRecord) myTasks.get(taskId);
                        // A new task is inserted with gzip-compressed raw data, and the modify
                        // time is bumped only when the insert returns a row id above 0. Failures
                        // are logged and the task is still loaded into memory.
                        if (dbTaskRecord == null) {
                            SQLiteOpenHelper helper = StrategyDatabase.getStrategyDb();
                            try {
                                SQLiteDatabase writableDatabase = helper.getWritableDatabase();
                                ContentValues values = new ContentValues();
                                values.put("app_id", oldTaskRecord.appId);
                                values.put("client_uid", oldTaskRecord.clientUid);
                                values.put("task_id", oldTaskRecord.taskId);
                                values.put("raw_data", ZipUtils.gzip(oldTaskRecord.rawData));
                                values.put("task_version", Long.valueOf(oldTaskRecord.taskVersion));
                                if (writableDatabase.insert("t_task", null, values) > 0L) {
                                    StrategyDatabase.updateModifyTime();
                                }
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                        } else if (version >= dbTaskRecord.taskVersion) {
                            StrategyDatabase.getStrategyDb().updateTask(oldTaskRecord);
                            if (version > dbTaskRecord.taskVersion) {
                                //任务版本号升的情况，删除此前缓存的事件
                                StrategyDatabase.getStrategyDb().deleteEvents(appId, clientId, taskId);
                            }
                        }
                        taskIds.add(taskId);
                        StrategyTask existingTask = (StrategyTask)this.tasks.get(taskId);
                        // The in-memory task is rebuilt from the pulled JSON when absent or when
                        // the pulled version is equal or newer, so a re-pull of the same version
                        // replaces the existing object and its trigger info; an older version
                        // keeps the existing object.
                        if (existingTask == null || version >= existingTask.version) {
                            existingTask = new StrategyTask(appId, clientId, task);
                            this.tasks.put(taskId, existingTask);
                        }

                        int pushMode = existingTask.pushMode;
                        // Both push modes 2 and 3 are reported in the debug event below, but only
                        // mode 3 is triggered immediately.
                        if (pushMode == 2 || pushMode == 3) {
                            //记录需要立即处理的任务 id
                            shouldTriggerTaskIds.add(taskId);
                        }
                    }
                }
            }

            //不在同步到的任务列表且没下架的任务删掉
            Iterator it = myTasks.keySet().iterator();

            while(it.hasNext()) {
                String taskId = (String)it.next();
                // A stored task that is neither active nor marked removed by the server is deleted
                // together with its cached events and its trigger records.
                if (!taskIds.contains(taskId) && !deleteIds.contains(taskId)) {
                    //删除任务
                    SQLiteOpenHelper helper = StrategyDatabase.getStrategyDb();
                    try {
                        if (helper.getWritableDatabase()
                                .delete("t_task", "app_id=? AND client_uid=? AND task_id=?", new String[]{appId, clientId, taskId})
                                > 0L) {
                            StrategyDatabase.updateModifyTime();
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    //删除缓存的事件
                    StrategyDatabase.getStrategyDb().deleteEvents(appId, clientId, taskId);
                    //删除任务触发记录
                    SQLiteOpenHelper triggerHelper = StrategyDatabase.getStrategyDb();
                    try {
                        if (triggerHelper.getWritableDatabase()
                                .delete("t_task_trigger", "app_id=? AND client_uid=? AND task_id=?",
                                new String[]{appId, clientId, taskId}) > 0L) {
                            StrategyDatabase.updateModifyTime();
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }

            // The in-memory map keeps only active tasks, which also drops tasks whose status is
            // not 1.
            it = this.tasks.entrySet().iterator();

            while(it.hasNext()) {
                Map.Entry entry = (Map.Entry)it.next();
                if (!taskIds.contains((String) entry.getKey())) {
                    it.remove();
                }
            }
            //发送待发送事件
            this.flushPendingEvents();
            if (!shouldTriggerTaskIds.isEmpty()) {
                try {
                    JSONObject properties = new JSONObject();
                    JSONObject debugProperties = new JSONObject();
                    debugProperties.put("business_type", "1");
                    debugProperties.put("is_pull_success", true);
                    JSONArray opsTaskArray = new JSONArray();
                    int size = shouldTriggerTaskIds.size();
                    for (int i = 0; i < size; i++) {
                        String taskId = (String) shouldTriggerTaskIds.get(i);
                        // Clock.sentTaskIds is shared and not cleared here, so each task id is
                        // reported at most once across repeated pulls.
                        ArrayList sentTaskIds = Clock.sentTaskIds;
                        if (sentTaskIds.contains(taskId)) {
                            continue;
                        }
                        sentTaskIds.add(taskId);
                        opsTaskArray.put(taskId);
                    }
                    // The debug event is sent only when at least one newly reported id remains;
                    // errors while building it are ignored.
                    if (opsTaskArray.length() > 0) {
                        debugProperties.put("ops_task_id_list", opsTaskArray);
                        properties.put("#rcc_pull_result", debugProperties);
                        Clock.sendDebugEvent("te_ops_client_debug_test", 2, appId, properties);
                    }
                } catch (Exception e) {
                }
            }

            Iterator callTimeIterator = shouldTriggerTaskIds.iterator();

            while(callTimeIterator.hasNext()) {
                String taskId = (String) callTimeIterator.next();
                StrategyTask task = (StrategyTask)this.tasks.get(taskId);
                // Push-mode-3 tasks fire at once with a fresh context for the app, the name
                // ta_channel_test_event and trackTime 0, so the timeout check does not apply; the
                // name still goes through the target-event and trigger checks in triggerTask.
                if (task != null && task.pushMode == 3) {
                    EventContext context = Clock.createEventContext(appId);
                    this.triggerTask(task, "ta_channel_test_event", context, 0L);
                }
            }
        }
    }

    /**
     * Undoes a pull for the td_strategy key: the task map is emptied and pulled is cleared in
     * memory and in preferences, so receiveEvent drops events until the next syncTasks, while
     * ready, pendingEvents and completedTaskIds keep their values.
     */
    public final void reset(String configKey, String clientId) {
        SystemConfigManager instance = SystemConfigManager.getInstance();
        String appId = this.appId;
        if (instance.isStrategyStop(appId, "1.3.0") || !TextUtils.equals(configKey, "td_strategy")) {
            return;
        }
        this.tasks.clear();
        this.pulled = false;
        SharedPrefsStore store = SharedPrefsStore.getStrategyInstance();
        String pulledKey = androidx.privacysandbox.ads.adservices.java.internal.StringJoins.concat(appId, clientId);
        SharedPreferences prefs = store.preferences;
        if (prefs != null) {
            prefs.edit().putBoolean(pulledKey, false).apply();
        }
    }
}
