/*
 * Groups three mutable lists of text-related data that callers fill in.
 */
package com.obsavel.libenjoyvideoeditor.aeengine

class AETextData {
    val constInfo = ArrayList<ConstInfo>()
    val groupAttrs = ArrayList<GroupAttr>()
    val attrs = ArrayList<TextAttrs>()
}
