package com.sysalor.quickart.ui.activity.studio

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.testing.WorkManagerTestInitHelper
import kotlinx.coroutines.awaitCancellation
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NativeStudioRepositoryTest {

    class NeverEndingWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
        override suspend fun doWork(): Result = awaitCancellation()
    }

    @Test
    fun deletingAWorkInProgressCancelsItsJobAndPagesCountFromOne() {
        val app: Application = ApplicationProvider.getApplicationContext()
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        val ids = (1..3).map { StudioDatabase.insertRecordFromParams(app, "", mapOf("aiType" to "aiTextToVideo3")) }
        val request = OneTimeWorkRequestBuilder<NeverEndingWorker>().addTag("studio_${ids[2]}").build()
        val workManager = WorkManager.getInstance(app)
        workManager.enqueue(request).result.get()

        assertEquals(listOf(ids[2], ids[1]), NativeStudioRepository.loadPage(app, 1, 2).map { it.id })
        assertEquals(listOf(ids[0]), NativeStudioRepository.loadPage(app, 2, 2).map { it.id })

        val newest = NativeStudioRepository.loadWorks(app, 1).single()
        NativeStudioRepository.deleteWork(app, newest)
        assertEquals(WorkInfo.State.CANCELLED, workManager.getWorkInfoById(request.id).get()!!.state)
        assertEquals(listOf(ids[1], ids[0]), NativeStudioRepository.loadWorks(app, 10).map { it.id })
    }
}
