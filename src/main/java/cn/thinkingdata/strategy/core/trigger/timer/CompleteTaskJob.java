/*
 * Runs one of two background actions, chosen by kind. Kind 0 loads the stored completion records
 * for one app id and client uid, and picks those whose delay has elapsed and whose end time has
 * not passed. It then deletes every loaded record of the picked tasks and fires each picked task
 * once through its TaskManager with a completion event. Any other kind passes the attribution flag
 * to an ActivityHandler.
 */
package cn.thinkingdata.strategy.core.trigger.timer;

import app.misc.BannerFunctionsBinding;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.sdk.helper.Logger;

import cn.thinkingdata.remoteconfig.user.StrategyDatabase;
import cn.thinkingdata.strategy.core.task.StrategyTask;
import cn.thinkingdata.strategy.core.task.TaskManager;
import cn.thinkingdata.strategy.rules.api.EventContext;
import cn.thinkingdata.strategy.storage.db.CompleteTaskRecord;
import cn.thinkingdata.strategy.utils.Clock;

import com.adjust.sdk.ActivityHandler;

import java.util.ArrayList;
import java.util.List;

public final class CompleteTaskJob implements Runnable {

    /**
     * Kind 0 casts this to a BannerFunctionsBinding whose target is the app id and whose extra is
     * the client uid; other kinds cast it to an ActivityHandler, so an object of the wrong type
     * throws ClassCastException.
     */
    public final Object target;
    /**
     * In kind 0 a true value restricts firing to records with push type 2; in other kinds it is
     * the value handed to the handler.
     */
    public final boolean askingAttribution;
    /** 0：触发到期的已完成任务；其他：设置归因请求状态 */
    public final int kind;

    public CompleteTaskJob(int kind, Object target, boolean askingAttribution) {
        this.kind = kind;
        this.target = target;
        this.askingAttribution = askingAttribution;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // 读取已完成任务记录，触发处于有效时间内的任务，并删除对应记录
                BannerFunctionsBinding funcBinding = (BannerFunctionsBinding) target;
                SQLiteOpenHelper db = StrategyDatabase.getStrategyDb();
                String appId = (String) funcBinding.target;
                String clientUid =(String) funcBinding.extra;
                List<CompleteTaskRecord> list = new ArrayList<>();
                // When the store is disabled the list stays empty, so nothing is picked or fired
                // in this run.
                if (!StrategyDatabase.isDisabled()) {
                    Cursor cursor = null;
                    try {
                        cursor = db.getReadableDatabase().rawQuery("SELECT * FROM t_complete_task WHERE app_id=? AND client_uid=?",
                                new String[]{appId, clientUid});
                        while (cursor.moveToNext()) {
                            CompleteTaskRecord record = new CompleteTaskRecord();
                            record.id = cursor.getLong(cursor.getColumnIndex("id"));
                            cursor.getString(cursor.getColumnIndex("app_id"));
                            cursor.getString(cursor.getColumnIndex("client_uid"));
                            record.taskId = cursor.getString(cursor.getColumnIndex("task_id"));
                            record.pushType = cursor.getInt(cursor.getColumnIndex("push_type"));
                            record.eventTime = cursor.getLong(cursor.getColumnIndex("event_time"));
                            record.delayTime = cursor.getLong(cursor.getColumnIndex("delay_time"));
                            record.endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
                            list.add(record);
                        }
                    } catch (Exception e) {
                        // A failing query or read is only logged; records added to the list before
                        // the failure are still processed.
                        Logger.logError(e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                List<String> taskIds = new ArrayList<>();
                List<CompleteTaskRecord> finishedTasks = new ArrayList<>();
                for (CompleteTaskRecord entity : list) {
                    // The clock is read once per record, so with a long list the time can move
                    // between checks.
                    long now = Clock.now();
                    // The window is open at the start and closed at the end: with eventTime 1000,
                    // delayTime 500 and endTime 5000, now 1500 is skipped, 1501 through 5000 fire,
                    // and 5001 is skipped; records not picked stay in the table.
                    if (entity.eventTime + entity.delayTime < now && now <= entity.endTime) {
                        if (askingAttribution) {
                            if (entity.pushType == 2) {
                                // taskIds keeps each task id once even when several records share
                                // it, so a task fires at most once per run.
                                if (!taskIds.contains(entity.taskId)) {
                                    taskIds.add(entity.taskId);
                                }
                                if (!finishedTasks.contains(entity)) {
                                    finishedTasks.add(entity);
                                }
                            }
                        } else {
                            if (!taskIds.contains(entity.taskId)) {
                                taskIds.add(entity.taskId);
                            }
                            if (!finishedTasks.contains(entity)) {
                                finishedTasks.add(entity);
                            }
                        }
                    }
                }

                // Every loaded record whose task id and clientUid field match a picked record is
                // queued for deletion, including records outside the window, and the deletion runs
                // before any task fires.
                List<String> deleteIds = new ArrayList<>();
                for (CompleteTaskRecord entity :finishedTasks) {
                    for (CompleteTaskRecord sub :list) {
                        if (TextUtils.equals(entity.taskId, sub.taskId) && TextUtils.equals(entity.clientUid, sub.clientUid)) {
                            deleteIds.add(sub.id + "");
                        }
                    }
                }
                //删除已完成的策略
                StrategyDatabase.getStrategyDb().deleteCompleteTasks(deleteIds);

                // Each task id is looked up in the app's TaskManager; an id with no registered
                // task is skipped, although its records are already deleted.
                for (String taskId : taskIds) {
                    TaskManager manager = TaskManager.getInstance((String) funcBinding.target);
                    StrategyTask task = (StrategyTask) manager.tasks.get(taskId);
                    if (task != null) {
                        EventContext eventContext = Clock.createEventContext(manager.appId);
                        // The fact and the event name passed to triggerTask both carry
                        // ta_complete_event, and each task gets a fresh context.
                        eventContext.putFact("#event_name", "ta_complete_event");
                        manager.triggerTask(task, "ta_complete_event", eventContext, 0L);
                    }
                }
                break;
            // Any kind other than 0 only forwards the flag to the handler's setAskingAttributionI.
            default:
                ((ActivityHandler) target).setAskingAttributionI(askingAttribution);
                break;
        }
    }
}
