/*
 * Global mutable slot for a shared AppEventsLogger, null until assigned.
 */
package app.analytics;

import com.facebook.appevents.AppEventsLogger;

public abstract class AnalyticsHolder {
    
    public static AppEventsLogger analyticsLogger;
    
}
