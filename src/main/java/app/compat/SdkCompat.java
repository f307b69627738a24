/*
 * Static pass-through wrappers for newer Android framework calls: reading an SDK extension
 * version, building window-insets animation objects and their bounds, and fetching historical
 * process exit reasons; noOp does nothing.
 */
package app.compat;

import android.app.ActivityManager;
import android.graphics.Insets;
import android.os.ext.SdkExtensions;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

import java.util.List;

public abstract class SdkCompat {

  public static int getExtensionVersion() {
    return SdkExtensions.getExtensionVersion(
            1000000);
  }

  public static WindowInsetsAnimation.Bounds createBounds(Insets lowerBound, Insets upperBound) {
    return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
  }

  public static WindowInsetsAnimation createAnimation(
          int typeMask, Interpolator interpolator, long durationMillis) {

    return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
  }

  public static List getHistoricalExitReasons(ActivityManager manager) {
    // A null package name means the calling app's own package, and pid 0 with maxNum 0 asks for
    // every recorded exit.
    return manager.getHistoricalProcessExitReasons(null, 0, 0);
  }

  public static void noOp() { }
}
