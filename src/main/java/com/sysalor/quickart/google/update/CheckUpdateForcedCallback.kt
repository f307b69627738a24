package com.sysalor.quickart.google.update

/** Host-alive check of UpdateChecker.checkUpdateForced: the activity is neither finishing nor destroyed. */
class CheckUpdateForcedCallback(private val checker: UpdateChecker) : () -> Boolean {
    override fun invoke(): Boolean = !checker.activity.isFinishing && !checker.activity.isDestroyed
}
