package com.sysalor.quickart.testing

import android.os.Handler
import android.os.Looper
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** What a call from Dart got back: the value, or the error / notImplemented it was answered with. */
data class Answer(val answered: Boolean, val value: Any? = null, val error: String? = null, val notImplemented: Boolean = false)

/**
 * Sends a call, as Dart would, to the host's engine and runs the main looper until it is answered
 * (or waitMillis passes: some handlers never answer).
 */
fun FlutterFragmentActivity.callFromDart(channel: String, method: String, args: Any? = null, waitMillis: Long = 30_000): Answer {
    var answer = Answer(false)
    flutterEngine!!.dartExecutor.invokeFromDart(channel, method, args, object : MethodChannel.Result {
        override fun success(result: Any?) { answer = Answer(true, result) }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = Answer(true, error = "$errorCode: $errorMessage") }
        override fun notImplemented() { answer = Answer(true, notImplemented = true) }
    })
    runMainUntil(waitMillis) { answer.answered }
    return answer
}

/**
 * Runs the main looper (and its idle handlers) until done() or waitMillis passes; with a [step], each
 * round also moves the clock by it (timed work such as the ad module's idle-time loads comes due).
 */
fun runMainUntil(waitMillis: Long = 30_000, step: Duration? = null, done: () -> Boolean) =
    runMain(waitMillis, done) { if (step == null) idle() else idleFor(step) }

/** [runMainUntil] with the clock moving by the wall time of each round, as a device's clock does. */
fun runMainOnWallClock(waitMillis: Long, done: () -> Boolean) {
    var last = System.nanoTime()
    runMain(waitMillis, done) { val now = System.nanoTime(); idleFor(Duration.ofNanos(now - last)); last = now }
}

private fun runMain(waitMillis: Long, done: () -> Boolean, round: ShadowLooper.() -> Unit) {
    val deadline = System.currentTimeMillis() + waitMillis
    while (true) {
        Handler(Looper.getMainLooper()).post {}
        shadowOf(Looper.getMainLooper()).round()
        if (done() || System.currentTimeMillis() > deadline) return
        Thread.sleep(10)
    }
}
