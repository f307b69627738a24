/*
 * Defines four plain constants with no fields or methods of their own.
 */
package com.sysalor.quickart.ui.activity.start

enum class Destination {
    LANGUAGE, GUIDE, MAIN, VIP_SALE
}
