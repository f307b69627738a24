/*
 * Category is the kind of purchase entry, and Destination is the screen launchPointsOrVip opens
 * for it.
 */
package com.sysalor.quickart.ui.activity.purchase

class NativePurchaseEntryRouting {
    enum class Category { POINTS_PURCHASE, POINTS_NOT_AVAILABLE, VIP_ONLY, TASK_MORE }
    enum class Destination { PURCHASE, VIP }
}
