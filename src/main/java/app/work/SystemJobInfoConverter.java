/*
 * Holds a logger and the component name of the work library's job service, built from the
 * application context.
 */
package app.work;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.impl.background.systemjob.SystemJobService;
import androidx.work.q_2;

public final class SystemJobInfoConverter {

  static {
    q_2.b("SystemJobInfoConverter");
  }

  public final ComponentName serviceComponent;
  public final q_2 logger;

  public SystemJobInfoConverter(Context context, q_2 logger) {
    this.logger = logger;

    // Using the application context keeps the converter from holding on to a shorter-lived context
    // passed in.
    context = context.getApplicationContext();
    serviceComponent = new ComponentName(context, SystemJobService.class);
  }
}
