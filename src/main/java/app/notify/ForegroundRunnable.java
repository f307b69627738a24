/*
 * A Runnable with two jobs picked by kind. Kind 0 puts a SystemForegroundService into the
 * foreground with a notification, choosing the platform call by SDK level. Kind 1 forwards a
 * request code, result code and Bundle to a CallbackSession's callback. The shared fields are
 * reused: for kind 1, notificationId carries the request code, flags the result code and payload
 * the Bundle.
 */
package app.notify;

import android.app.Notification;
import android.app.Service;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.work.impl.foreground.SystemForegroundService;

import app.callback.CallbackSession;
import app.callback.SessionCallback;

public final class ForegroundRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int notificationId;
    public final Parcelable payload;
    public final int flags;

    public ForegroundRunnable(
            SystemForegroundService service,
            int notificationId,
            Notification notification,
            int flags) {
        this.kind = 0;
        this.target = service;
        this.notificationId = notificationId;
        this.payload = notification;
        this.flags = flags;
    }

    public ForegroundRunnable(CallbackSession session,
            int requestCode,
            int resultCode,
            Bundle data) {
        this.kind = 1;
        this.target = session;
        this.notificationId = requestCode;
        this.flags = resultCode;
        this.payload = data;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
            {
                int sdkInt = Build.VERSION.SDK_INT;
                int flags = this.flags;
                Notification notification = (Notification) payload;
                int notificationId = this.notificationId;
                Service service = (SystemForegroundService) target;
                // API 31 and up goes through the guard that catches start-not-allowed and security
                // failures. Levels 29 and 30 use the three-argument call with type flags, which
                // older levels lack, so below 29 the flags are dropped.
                if (sdkInt >= 31) {
                    ForegroundStartGuard.startForegroundGuarded(service, notificationId, notification, flags);
                } else if (sdkInt >= 29) {
                    ForegroundCompat.startForegroundCompat(service, notificationId, notification, flags);
                } else {
                    service.startForeground(notificationId, notification);
                }
                return;
            }
            default:
            {
                // Fields are read back in the order the kind-1 constructor stored them; swapping
                // them would pass the result code as the request code.
                SessionCallback callback = ((CallbackSession) target).callback;
                int requestCode = notificationId;
                int resultCode = flags;
                Bundle data = (Bundle) payload;
                callback.onActivityResized(requestCode, resultCode, data);
                return;
            }
        }
    }
}
