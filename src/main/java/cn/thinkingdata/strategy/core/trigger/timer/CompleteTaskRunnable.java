/*
 * Runs one of two jobs chosen by kind. For kind 0 it loads the stored completion-task rows for one
 * app and client uid, picks those whose delay has passed and whose end time has not, deletes their
 * rows, and then runs each picked task through that app's TaskManager. For any other kind it only
 * hands the attribution flag to an ActivityHandler.
 */
package cn.thinkingdata.strategy.core.trigger.timer;

import model.AppUserKey;
import common.Logger;

import android.database.Cursor;
import android.text.TextUtils;

import cn.thinkingdata.remoteconfig.user.UserDatabase;
import cn.thinkingdata.strategy.core.task.Task;
import cn.thinkingdata.strategy.core.task.TaskManager;
import cn.thinkingdata.strategy.rules.api.EventContext;
import cn.thinkingdata.strategy.storage.db.CompleteTaskRecord;
import cn.thinkingdata.strategy.utils.Clock;

import com.adjust.sdk.ActivityHandler;

import java.util.ArrayList;
import java.util.List;

public final class CompleteTaskRunnable implements Runnable {
    /**
     * kind picks the branch in run; payload must be an AppUserKey when kind is 0 and an
     * ActivityHandler otherwise, or the cast in run throws ClassCastException.
     */
    public final int kind;
    public final Object payload;
    /**
     * In the kind 0 branch it limits the picked rows to push type 2; in the default branch it is
     * the value passed to the handler.
     */
    public final boolean askingAttribution;

    public CompleteTaskRunnable(int kind, Object payload, boolean askingAttribution) {
        this.kind = kind;
        this.payload = payload;
        this.askingAttribution = askingAttribution;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                UserDatabase database = UserDatabase.getInstance();
                AppUserKey key = (AppUserKey) payload;
                String appId = (String) key.appId;
                String clientUid = (String) key.clientUid;

                List<CompleteTaskRecord> tasks = new ArrayList<>();
                // When the database is unavailable no rows are read, so nothing is picked, an
                // empty id list goes to delete and no task runs.
                if (!UserDatabase.isUnavailable()) {
                    Cursor cursor = null;
                    try {
                        cursor = database.getReadableDatabase()
                                .rawQuery("SELECT * FROM t_complete_task WHERE app_id=? AND client_uid=?",
                                        new String[]{appId, clientUid});
                        while (cursor.moveToNext()) {
                            CompleteTaskRecord record = new CompleteTaskRecord();
                            record.id = cursor.getLong(cursor.getColumnIndex("id"));
                            // app_id and client_uid are read but not kept on the record
                            cursor.getString(cursor.getColumnIndex("app_id"));
                            cursor.getString(cursor.getColumnIndex("client_uid"));
                            record.taskId = cursor.getString(cursor.getColumnIndex("task_id"));
                            record.pushType = cursor.getInt(cursor.getColumnIndex("push_type"));
                            record.eventTime = cursor.getLong(cursor.getColumnIndex("event_time"));
                            record.delayTime = cursor.getLong(cursor.getColumnIndex("delay_time"));
                            record.endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
                            tasks.add(record);
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                List<String> triggerTaskIds = new ArrayList<>();
                List<CompleteTaskRecord> triggerTasks = new ArrayList<>();
                for (CompleteTaskRecord task : tasks) {
                    long now = Clock.currentTime();
                    // A row is due once its delay has strictly passed and the end time is not
                    // exceeded, e.g. eventTime 1000, delayTime 500 and now 1600 gives 1500 < 1600,
                    // so it is picked if endTime is at least 1600.
                    if (task.eventTime + task.delayTime < now && now <= task.endTime) {
                        // With the flag set only push type 2 rows are picked; without it every due
                        // row is picked, each task id listed once.
                        if (this.askingAttribution) {
                            if (task.pushType == 2) {
                                if (!triggerTaskIds.contains(task.taskId)) {
                                    triggerTaskIds.add(task.taskId);
                                }
                                if (!triggerTasks.contains(task)) {
                                    triggerTasks.add(task);
                                }
                            }
                        } else {
                            if (!triggerTaskIds.contains(task.taskId)) {
                                triggerTaskIds.add(task.taskId);
                            }
                            if (!triggerTasks.contains(task)) {
                                triggerTasks.add(task);
                            }
                        }
                    }
                }


                List<String> ids = new ArrayList<>();
                // Each picked row collects the id of every loaded row with the same task id and
                // client uid, so rows of a picked task that are not yet due are removed too, and
                // an id can appear more than once when several picked rows share a task id.
                for (CompleteTaskRecord record : triggerTasks) {
                    for (CompleteTaskRecord task : tasks) {
                        if (TextUtils.equals(record.taskId, task.taskId) && TextUtils.equals(record.clientUid, task.clientUid)) {
                            ids.add(task.id + "");
                        }
                    }
                }
                // Rows are deleted before any task runs, so a task id missing from the manager's
                // map is dropped without ever running.
                UserDatabase.getInstance().deleteCompleteTasks(ids);

                for (String taskId : triggerTaskIds) {
                    TaskManager taskManager = TaskManager.getInstance(appId);
                    Task task = (Task) taskManager.tasks.get(taskId);
                    if (task != null) {
                        // Each run gets a fresh context whose #event_name fact matches the event
                        // name passed to runTask.
                        EventContext ruleData = Clock.createEventContext(taskManager.appId);
                        ruleData.putFact("#event_name", "ta_complete_event");
                        taskManager.runTask(task, "ta_complete_event", ruleData, 0L);
                    }
                }
                break;
            }
            default: {
                // Every kind other than 0 lands here.
                ActivityHandler activityHandler = (ActivityHandler) payload;
                activityHandler.setAskingAttributionI(this.askingAttribution);
                break;
            }
        }
    }
}
