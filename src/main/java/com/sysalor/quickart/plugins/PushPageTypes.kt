package com.sysalor.quickart.plugins

import com.sysalor.quickart.google.firebase.ViddoFirebaseMessageService

// The push message's clickType values PageJumpPlugin.jump compares with: "1" opens a page in the
// app, "2" an outside link (as the message service and NotificationClickHandler use them).

val ViddoFirebaseMessageService.Companion.pageType: String get() = "1"

val ViddoFirebaseMessageService.Companion.linkType: String get() = "2"
