package com.sysalor.quickart.ui.activity.points

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.R
import com.sysalor.quickart.ad.RewardAdService
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.launch

/**
 * The reward-task centre: lists the server's tasks with their state and claims finished ones. The
 * local tasks (share, rate, notifications) are first done ("go"), which makes them claimable.
 */
class NativeRewardTaskActivity : BaseActivity() {
    enum class RewardActionType { GO, CLAIM, DONE }

    companion object {
        /** A task row's action button: runs the row's action. */
        @JvmStatic
        fun onActionButtonClicked(onClick: () -> Unit, v: android.view.View) {
            onClick()
        }
    }

    internal var taskConfig: NativeTaskConfig? = null
    private lateinit var list: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        list = LinearLayout(this).apply {
            id = R.id.reward_task_list
            orientation = LinearLayout.VERTICAL
        }
        setContentView(ScrollView(this).apply {
            setBackgroundColor(Color.parseColor("#FF161616"))
            addView(list)
        })
        loadTaskData()
    }

    fun loadTaskData() {
        lifecycleScope.launch {
            taskConfig = loadFreshTaskConfig()
            renderTaskList()
        }
    }

    /** A local task was done: it becomes claimable. */
    fun markLimitedTaskClaimable(taskLink: String) {
        PointsTaskRepository.updateTaskStatus(1, taskLink)
        renderTaskList()
    }

    internal fun actionFor(task: NativeTaskPointTask): RewardAction {
        val link = task.taskLink
        val localState = PointsTaskRepository.getTaskStatus(link)
        return when {
            link == "incentive_ad" ->
                if (AppPrefs.getString("incentive_ad_task_status", "") == "2") RewardAction(RewardActionType.DONE, null)
                else RewardAction(RewardActionType.GO) { watchAdTask(task, link) }
            localState == 0 -> RewardAction(RewardActionType.GO) { goTask(link) }
            localState == 1 -> RewardAction(RewardActionType.CLAIM) { claim(task, link) }
            localState == 2 -> RewardAction(RewardActionType.DONE, null)
            // Server tasks: claimable until today's claims are used up.
            (taskConfig?.findUserTask(task)?.dayCount ?: 0) < task.dayMaxCount ->
                RewardAction(RewardActionType.CLAIM) { claim(task, link) }
            else -> RewardAction(RewardActionType.DONE, null)
        }
    }

    private fun claim(task: NativeTaskPointTask, link: String) {
        lifecycleScope.launch { claimTask(task, link) }
    }

    /** The incentive-ad task: its points are claimed once the rewarded ad gives its reward. */
    private fun watchAdTask(task: NativeTaskPointTask, link: String) {
        lifecycleScope.launch {
            if (RewardAdService.showReward(this@NativeRewardTaskActivity, "task_excitation_ad")) claimTask(task, link)
        }
    }

    private fun goTask(link: String) {
        when (link) {
            "share_app" -> startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=$packageName")
            }, null))
            "review_app" -> startActivity(Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
            "use_notifications" -> startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, packageName))
        }
        markLimitedTaskClaimable(link)
    }

    fun renderTaskList() {
        list.removeAllViews()
        val tasks = taskConfig?.tasks.orEmpty()
        if (tasks.isEmpty()) {
            list.addView(TextView(this).apply {
                setText(R.string.task_list_empty)
                setTextColor(Color.WHITE)
            })
            return
        }
        for (task in tasks) {
            val action = actionFor(task)
            list.addView(LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                tag = task.taskLink
                addView(TextView(context).apply {
                    text = task.taskName
                    setTextColor(Color.WHITE)
                }, LinearLayout.LayoutParams(0, -2, 1f))
                addView(TextView(context).apply {
                    text = "+${task.point}"
                    setTextColor(Color.parseColor("#FFEEAE4F"))
                })
                addView(TextView(context).apply {
                    id = R.id.reward_task_action
                    setText(when (action.type) {
                        RewardActionType.GO -> R.string.task_action_go
                        RewardActionType.CLAIM -> R.string.task_action_claim
                        RewardActionType.DONE -> R.string.task_action_done
                    })
                    setTextColor(Color.WHITE)
                    isEnabled = action.onClick != null
                    setOnClickListener { action.onClick?.invoke() }
                })
            })
        }
    }
}
