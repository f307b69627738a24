/*
 * Starts a service in the foreground with type flags, catching
 * ForegroundServiceStartNotAllowedException and SecurityException so that neither reaches the
 * caller. The catch blocks only fetch q_2.a() and SystemForegroundService.f, so the failure is
 * swallowed.
 */
package app.notify;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.Service;

import androidx.work.impl.foreground.SystemForegroundService;
import androidx.work.q_2;

public abstract class ForegroundStartGuard {
    
    public static void startForegroundGuarded(Service service, int notificationId, Notification notification, int flags) {
        try {
            service.startForeground(notificationId, notification, flags);
        } catch (ForegroundServiceStartNotAllowedException e) {
            q_2 logger = q_2.a();
            int tag = SystemForegroundService.f;
            logger.getClass();
        } catch (SecurityException e) {
            q_2 logger = q_2.a();
            int tag = SystemForegroundService.f;
            logger.getClass();
        }
    }
}
