/*
 * Static forwarders that read, from a scheduled job's JobParameters, which content URIs and
 * authorities triggered the job.
 */
package app.work;

import android.app.job.JobParameters;
import android.net.Uri;

public abstract class JobTriggerAccess {
    
    public static Uri[] getTriggeredUris(JobParameters parameters) {
        return parameters.getTriggeredContentUris();
    }
    
    public static String[] getTriggeredAuthorities(JobParameters parameters) {
        return parameters.getTriggeredContentAuthorities();
    }
    
}
