/*
 * Shows the short auto-pay failure toast; triggerAutoPayBlock calls it from a lifecycle-scoped
 * coroutine.
 */
package com.sysalor.quickart.ui.activity.atu

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.sysalor.quickart.R

internal fun showErrorToast(hostActivity: FragmentActivity) {
    Toast.makeText(hostActivity, R.string.auto_pay_failed, Toast.LENGTH_SHORT).show()
}
