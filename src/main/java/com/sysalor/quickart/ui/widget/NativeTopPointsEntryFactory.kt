/*
 * Builds NativeTopPointsEntryFragment instances whose settings travel in the arguments Bundle.
 * Three shortcuts fix the host type, and the home shortcut also fixes the prefix, the source tag
 * and the home style. All of them go through createFragment, which writes exactly four keys.
 */
package com.sysalor.quickart.ui.widget

import android.os.Bundle

object NativeTopPointsEntryFactory {
    fun createHomeFragment(): NativeTopPointsEntryFragment {
        return createFragment(
            type = NativeTopPointsEntryHostType.HOME,
            prefix = "首页",
            fromType = "homePoint",
            useHomeStyle = true
        )
    }

    fun createTemplateCreateFragment(
        prefix: String,
        fromType: String
    ): NativeTopPointsEntryFragment {
        // Template-create hosts never use the home style.
        return createFragment(
            type = NativeTopPointsEntryHostType.TEMPLATE_CREATE,
            prefix = prefix,
            fromType = fromType,
            useHomeStyle = false
        )
    }

    fun createAiVideoFragment(
        prefix: String,
        fromType: String,
        useHomeStyle: Boolean
    ): NativeTopPointsEntryFragment {
        return createFragment(
            type = NativeTopPointsEntryHostType.AI_VIDEO,
            prefix = prefix,
            fromType = fromType,
            useHomeStyle = useHomeStyle
        )
    }

    fun createFragment(
        type: NativeTopPointsEntryHostType,
        prefix: String,
        fromType: String,
        useHomeStyle: Boolean
    ): NativeTopPointsEntryFragment {
        return NativeTopPointsEntryFragment().apply {
            arguments = Bundle().apply {
                // The host type is stored by enum constant name, so renaming a constant changes
                // the stored string. Every key here must match the one the fragment reads.
                putString("arg_host_type", type.name)
                putString("arg_prefix", prefix)
                putString("arg_from_type", fromType)
                putBoolean("arg_home_style", useHomeStyle)
            }
        }
    }
}
