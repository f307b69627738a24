/*
 * Static forwarder returning the network that a scheduled job was given to use.
 */
package app.work;

import android.app.job.JobParameters;
import android.net.Network;

public abstract class JobNetworkAccess {
    
    public static Network getNetwork(JobParameters parameters) {
        return parameters.getNetwork();
    }
    
}
