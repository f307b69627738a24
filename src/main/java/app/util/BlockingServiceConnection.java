/*
 * Hands a bound service's binder to another thread through a one-slot blocking queue:
 * onServiceConnected puts the binder, and a consumer can take it once it arrives.
 */
package app.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public final class BlockingServiceConnection implements ServiceConnection {

  public boolean bound = false;

  /**
   * With capacity 1, a second connection that arrives before the first binder is taken makes put
   * block.
   */
  public final LinkedBlockingQueue binderQueue = new LinkedBlockingQueue<>(1);

  @Override
  public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    try {
      // If interrupted while waiting, the binder is not queued.
      binderQueue.put(iBinder);
    } catch (InterruptedException uhOh) {
      // Nothing.
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName componentName) {

  }
}
