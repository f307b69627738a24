/*
 * Static wrappers, each forwarding one call to a platform API added in API level 29: audio track
 * and audio attribute builders, playback-capture configuration, notification delegation, text
 * underline color, SSL session tickets and executor-based service binding. The methods keep no
 * state and need no call order, except that the builder returned by createCaptureBuilder is the
 * one the add*Usage methods fill in.
 */
package com.sysalor.quickart.ui.activity.report;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioTrack;
import android.media.projection.MediaProjection;
import android.net.ssl.SSLSockets;
import android.text.TextPaint;

import java.util.concurrent.Executor;

import javax.net.ssl.SSLSocket;

/**
 * Audio, notification, text and socket helpers over calls added in API 29.
 */
public abstract class Api29Helper {

    /**
     * Offloaded playback asks the platform to decode on dedicated hardware where it can; the
     * builder is changed in place and the caller still builds the track.
     */
    public static void setOffloadedPlaybackEnabled(
            AudioTrack.Builder builder, boolean enabled) {
        builder.setOffloadedPlayback(enabled);
    }

    /**
     * ALLOW_CAPTURE_BY_ALL lets other apps, playback-capture clients included, record audio played
     * with these attributes.
     */
    public static void allowCapturePolicy(AudioAttributes.Builder builder) {
        builder.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL);
    }

    /**
     * Lets the fixed package name post and update notifications on this app's behalf, replacing
     * any delegate set before.
     */
    public static void setGmsNotificationDelegate(NotificationManager manager) {
        manager.setNotificationDelegate("com.google.android.gms");
    }

    /**
     * Passing null removes the current delegate, undoing setGmsNotificationDelegate.
     */
    public static void clearNotificationDelegate(NotificationManager manager) {
        manager.setNotificationDelegate(null);
    }

    /** Intentionally empty. */
    public static void doNothing() {
    }

    /** Sets a green underline color on a TextPaint. */
    public static void applyGreenUnderline(TextPaint paint) {
        // Mutates the paint in place, so every later draw with this paint uses the green
        // underline.
        paint.underlineColor = Color.GREEN;
    }

    /**
     * Enable session tickets on an already-created SSLSocket.
     */
    public static void enableSessionTickets(SSLSocket socket) {
        // Affects only handshakes that begin after this call; SSLSockets rejects with
        // IllegalArgumentException a socket it does not support.
        SSLSockets.setUseSessionTickets(socket, true);
    }

    /**
     * Build a capture configuration builder over the given media projection.
     */
    public static AudioPlaybackCaptureConfiguration.Builder createCaptureBuilder(MediaProjection projection) {
        // The returned builder has no matching usages yet; addMediaUsage, addGameUsage and
        // addUnknownUsage add them.
        return new AudioPlaybackCaptureConfiguration.Builder(projection);
    }

    /**
     * Each add*Usage call adds one usage to the builder's match set, so calling several captures
     * audio of any of them.
     */
    public static void addMediaUsage(AudioPlaybackCaptureConfiguration.Builder builder) {
        builder.addMatchingUsage(AudioAttributes.USAGE_MEDIA);
    }

    public static void addGameUsage(AudioPlaybackCaptureConfiguration.Builder builder) {
        builder.addMatchingUsage(AudioAttributes.USAGE_GAME);
    }

    public static void addUnknownUsage(AudioPlaybackCaptureConfiguration.Builder builder) {
        builder.addMatchingUsage(AudioAttributes.USAGE_UNKNOWN);
    }

    /**
     * Bind a service whose callbacks run on the given {@link Executor}.
     */
    public static boolean bindServiceWithExecutor(Context context,
                                                  Intent intent,
                                                  ServiceConnection connection,
                                                  int flags,
                                                  Executor executor) {
        // Reorders the arguments into the platform's intent, flags, executor, connection order;
        // connection callbacks run on the executor, and the result is the platform's answer on
        // whether binding started.
        return context.bindService(intent, flags, executor, connection);
    }
}
