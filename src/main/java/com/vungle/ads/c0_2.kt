/*
 * Builds a Scheduler from the ioExecutor of the a_2 instance that outer resolves, cast to f_2,
 * plus outer's t_2 instance.
 */
package com.vungle.ads

import scheduling.Scheduler
import com.vungle.ads.internal.executor.a_2
import com.vungle.ads.internal.executor.f_2
import com.vungle.ads.internal.util.t_2

public class c0_2 (private val outer: e0_2) : O_2(outer) {

  override fun create(): Scheduler = Scheduler.get(
      (outer.getOrBuild(a_2::class.java) as f_2).ioExecutor,
      outer.getOrBuild(t_2::class.java),
  )
}
