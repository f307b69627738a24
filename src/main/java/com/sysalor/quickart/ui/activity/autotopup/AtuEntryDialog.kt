package com.sysalor.quickart.ui.activity.autotopup

import androidx.fragment.app.FragmentActivity

/**
 * The auto top-up entry opened by the "set up" link of the ATU page and the ATU dialog's cancel
 * action: the ATU rules list (ActionClickListener's default kind dismisses it).
 */
class AtuEntryDialog(activity: FragmentActivity) : NativeAutoTopUpRulesDialog(activity)
