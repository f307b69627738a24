/*
 * Holds the resumption state of PointsApi.requestPointId. When resumed, invokeSuspend stores the
 * result and sets the sign bit of label while keeping its lower bits. It then re-enters
 * requestPointId with itself as the continuation and null invoicePrice and originalJson.
 */
package com.sysalor.points.api

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation state of the suspending PointsApi.requestPointId call
internal class RequestPointIdContinuation(
  private val owner: PointsApi,
  completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

  @JvmField
  var label: Int = 0

  @JvmField
  var `L$0`: Any? = null

  @JvmField
  var result: Any? = null
  override fun invokeSuspend(result: Any?): Any? {
    this.result = result
    label = label or Int.MIN_VALUE
    return owner.requestPointId(
      invoicePrice = null,
      originalJson = null,
      c = this,
    )
  }
}
