package com.sysalor.quickart.ui.activity.setting

import android.view.View
import com.sysalor.quickart.ui.adapter.MaterialAdapter
import com.sysalor.quickart.ui.model.MaterialBean

/**
 * Shared click listener that routes by kind: 0 selects a language, 1 forwards to a
 * MaterialAdapter; other kinds did nothing but call the banner library's internals.
 */
class MultiClickListener(
    private val owner: Any,
    private val payload: Any,
    private val position: Int,
    private val kind: Int,
) : View.OnClickListener {

    /**
     * Language rows always use kind 0.
     */
    constructor(
        activity: NativeLanguageSettingActivity,
        position: Int,
        option: LanguageOption,
    ) : this(activity, option, position, 0)

    override fun onClick(view: View) {
        if (kind == 1) {
            // owner and payload must match the kind, or the casts throw ClassCastException.
            val adapter = owner as MaterialAdapter
            val item = payload as MaterialBean
            // Nothing happens if the adapter has no listener set.
            adapter.listener?.invoke(item, position, adapter.dataList)
            return
        }
        // Other kinds went to the banner library's internal click handler, which has no public
        // form; that branch is dropped.
        if (kind != 0) return
        NativeLanguageSettingActivity.onSettingLanguageSelected(
            owner as NativeLanguageSettingActivity,
            position,
            payload as LanguageOption,
            view,
        )
    }
}
