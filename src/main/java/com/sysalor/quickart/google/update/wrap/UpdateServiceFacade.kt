package com.sysalor.quickart.google.update.wrap

/** Entry point of the main screen's update checks. */
object UpdateServiceFacade {
    @JvmStatic
    val updateService: UpdateServiceWrap
        get() = UpdateServiceWrap
}
