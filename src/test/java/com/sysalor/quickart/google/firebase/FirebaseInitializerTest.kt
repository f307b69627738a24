package com.sysalor.quickart.google.firebase

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.dispatch.SwitchingCallback
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.sysalor.quickart.utils.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.sysalor.quickart.testing.AppTestRunner
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class FirebaseInitializerTest {

    /** App's Firebase step: the app, remote config defaults, analytics and topics come up. */
    @Test
    fun initFirebaseSetsTheRemoteConfigDefaults() {
        FirebaseInitializer.initFirebase(ApplicationProvider.getApplicationContext())
        val config = FirebaseRemoteConfig.getInstance()
        val end = System.currentTimeMillis() + 30_000
        while (!config.getBoolean("ump_switch") && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(config.getBoolean("ump_switch"))
        assertTrue(config.getString("moderation_config_2026").contains("pre_check"))
    }

    @Test
    fun appInstanceIdIsStoredOnlyFromASuccessfulTask() {
        AppPrefs.putString("firebase_id", "")
        SwitchingCallback(28).onComplete(Tasks.forException(IllegalStateException("offline")))
        assertEquals("", AppPrefs.getString("firebase_id", ""))
        SwitchingCallback(28).onComplete(Tasks.forResult("instance-1"))
        assertEquals("instance-1", AppPrefs.getString("firebase_id", ""))
    }
}
