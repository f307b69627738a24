package com.sysalor.quickart.ui.activity.points

import android.app.Application
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.sysalor.quickart.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import pointsconfig.PointsConfig
import stubs.server.PointsServer
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import java.lang.ref.WeakReference

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class NativeRewardTaskActivityTest {
    private lateinit var server: PointsServer

    @Before
    fun setUp() {
        server = PointsServer(0).also { it.start() }
        System.setProperty("quickart.points.url", server.url())
        PointsConfig.contextRef = WeakReference(ApplicationProvider.getApplicationContext())
        PointsConfig.deviceUuid = "device-reward"
        PointsConfig.installId = "jrxc_test"
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("quickart.points.url")
    }

    private fun settle(until: () -> Boolean) = runMainUntil(30_000, done = until)

    private fun NativeRewardTaskActivity.actionText(link: String): String {
        val list = findViewById<ViewGroup>(R.id.reward_task_list)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.tag == link }
        return row.findViewById<TextView>(R.id.reward_task_action).text.toString()
    }

    @Test
    fun listsTasksAndClaimsOneOnThePointsServer() {
        val activity = Robolectric.buildActivity(NativeRewardTaskActivity::class.java).setup().get()
        settle { activity.taskConfig != null }
        val tasks = activity.taskConfig!!.tasks
        // The stand-in's task list (stubs/data/points_tasks.json), each task a row.
        assertEquals(listOf("sign_in_7", "share_app", "review_app", "use_notifications", "incentive_ad"), tasks.map { it.taskLink })
        val first = tasks.first()
        assertEquals(activity.getString(R.string.task_action_claim), activity.actionText(first.taskLink))
        val before = runBlocking { PointsTaskRepository.getPointBalance() }

        activity.findViewById<ViewGroup>(R.id.reward_task_list).findViewWithTag<ViewGroup>(first.taskLink)
            .findViewById<TextView>(R.id.reward_task_action).performClick()
        // Claimed once: today's only claim is used, the row reads done after the reload.
        settle { activity.actionText(first.taskLink) == activity.getString(R.string.task_action_done) }
        assertEquals(activity.getString(R.string.task_action_done), activity.actionText(first.taskLink))
        assertEquals(before + first.point, runBlocking { PointsTaskRepository.getPointBalance() })
    }

    /** The incentive-ad task: GO shows the rewarded ad through the app's ad module (App sets it up) and claims on the reward. */
    @Test
    @Config(application = com.sysalor.quickart.App::class)
    fun theAdTaskShowsTheRewardedAdAndClaimsOnItsReward() {
        val activity = Robolectric.buildActivity(NativeRewardTaskActivity::class.java).setup().get()
        settle { activity.taskConfig != null }
        val ad = activity.taskConfig!!.findTaskByLink("incentive_ad")!!
        assertEquals(activity.getString(R.string.task_action_go), activity.actionText("incentive_ad"))
        val before = runBlocking { PointsTaskRepository.getPointBalance() }

        activity.findViewById<ViewGroup>(R.id.reward_task_list).findViewWithTag<ViewGroup>("incentive_ad")
            .findViewById<TextView>(R.id.reward_task_action).performClick()
        // Claimed: one of the day's three ads, so the task stays open.
        settle { com.sysalor.quickart.utils.AppPrefs.getString("incentive_ad_task_status", "") == "0" }
        assertEquals(before + ad.point, runBlocking { PointsTaskRepository.getPointBalance() })
    }

    @Test
    fun aLocalTaskIsDoneFirstThenClaimable() {
        val activity = Robolectric.buildActivity(NativeRewardTaskActivity::class.java).setup().get()
        settle { activity.taskConfig != null }
        val share = NativeTaskPointTask("9", "share_app", "Share", "", 10, 10, 0, 1, 0, emptyList())
        assertEquals(NativeRewardTaskActivity.RewardActionType.GO, activity.actionFor(share).type)
        activity.markLimitedTaskClaimable("share_app")
        assertEquals(NativeRewardTaskActivity.RewardActionType.CLAIM, activity.actionFor(share).type)
        PointsTaskRepository.updateTaskStatus(2, "share_app")
        assertEquals(NativeRewardTaskActivity.RewardActionType.DONE, activity.actionFor(share).type)
    }
}
