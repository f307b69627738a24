/*
 * Pairs a PointBalanceStatus with a flag telling whether the balance is usable.
 */
package com.sysalor.quickart.ui.activity.points

data class ParsedPointBalance(
    val status: PointBalanceStatus,
    val hasUsableBalance: Boolean,
)
