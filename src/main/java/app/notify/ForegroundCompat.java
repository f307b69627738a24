/*
 * Forwards to the startForeground overload taking foreground service type flags, which needs API
 * 29 or higher.
 */
package app.notify;

import android.app.Notification;
import android.app.Service;

public abstract class ForegroundCompat {
    
    public static void startForegroundCompat(Service service, int notificationId, Notification notification, int flags) {
        service.startForeground(notificationId, notification, flags);
    }
}
