package com.sysalor.quickart.ad

/**
 * What the ad code reads of the Application: App implements it with its isAdsSuppressed (premium
 * active or ads switched off for a VIP user).
 */
interface AdsSuppression {
    val isAdsSuppressed: Boolean
}
