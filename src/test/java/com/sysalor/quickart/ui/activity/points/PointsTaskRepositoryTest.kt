package com.sysalor.quickart.ui.activity.points

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.sysalor.quickart.testing.AppTestRunner
import org.robolectric.annotation.Config
import pointsconfig.PointsConfig
import stubs.server.PointsServer
import java.lang.ref.WeakReference

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class PointsTaskRepositoryTest {
    private lateinit var server: PointsServer

    @Before
    fun setUp() {
        server = PointsServer(0).also { it.start() }
        System.setProperty("quickart.points.url", server.url())
        PointsConfig.contextRef = WeakReference(ApplicationProvider.getApplicationContext())
        PointsConfig.deviceUuid = "device-tasks"
        PointsConfig.installId = "jrxc_test"
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("quickart.points.url")
    }

    @Test
    fun claimingATaskRaisesTheBalanceOnce() = runBlocking {
        val config = PointsTaskRepository.loadTaskConfig(forceRefresh = true)!!
        val task = config.tasks.first()
        assertEquals(0, config.findUserTask(task)!!.dayCount)
        val before = PointsTaskRepository.getPointBalance()
        assertEquals(PointsServer.REGISTER_POINTS, before)

        assertEquals(1, PointsTaskRepository.addTaskPoint(task.taskId))
        assertEquals(before + task.point, PointsTaskRepository.getPointBalance())
        // The claim refreshed the cached config: the user's count is current without a network call.
        server.stop()
        assertEquals(1, PointsTaskRepository.loadTaskConfig(false)!!.findUserTask(task)!!.dayCount)
        // Server gone: a claim gives 0 and the balance reads 0.
        assertEquals(0, PointsTaskRepository.addTaskPoint(task.taskId))
        assertEquals(0, PointsTaskRepository.getPointBalance())
    }

    @Test
    fun dailyLimitAnswersThree() = runBlocking {
        val task = PointsTaskRepository.loadTaskConfig(true)!!.tasks.first()
        assertEquals(1, PointsTaskRepository.addTaskPoint(task.taskId))
        assertEquals(3, PointsTaskRepository.addTaskPoint(task.taskId))
        assertEquals(0, PointsTaskRepository.addTaskPoint(""))
    }

    @Test
    fun localTaskStatesMoveFromNoneToClaimToComplete() {
        assertTrue(PointsTaskRepository.hasPendingTasks())
        assertEquals(0, PointsTaskRepository.getTaskStatus("review_app"))
        assertEquals(-1, PointsTaskRepository.getTaskStatus("unknown_task"))
        PointsTaskRepository.updateTaskStatus(1, "review_app")
        assertEquals(1, PointsTaskRepository.getTaskStatus("review_app"))
        for (link in listOf("share_app", "review_app", "use_notifications")) {
            PointsTaskRepository.updateTaskStatus(2, link)
        }
        // Still pending until the video-task progress is claimed.
        assertTrue(PointsTaskRepository.hasPendingTasks())
        VideoTaskUtils.saveState(VideoTaskUtils.loadState().copy(claimed = true))
        assertFalse(PointsTaskRepository.hasPendingTasks())
    }
}
