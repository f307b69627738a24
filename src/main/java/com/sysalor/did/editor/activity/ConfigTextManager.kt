/*
 * Extension functions on ConfigTextActivity that write one text-style change at a time into the
 * media database through its updateTextSetting call. Each one acts only when mMediaDB,
 * enMediaController and findText are all non-null. It then sets isUserOperated and passes the new
 * value in its own positional slot, with null in every other slot. If the edited text is an stt
 * text, the no-argument settingApplyAllSttText follows and goes through the same guards before
 * calling the library version.
 */
package com.sysalor.did.editor.activity

import com.obsavel.libenjoyvideoeditor.database.mediamanager.settingApplyAllSttText
import com.obsavel.libenjoyvideoeditor.database.mediamanager.settingApplyAllText
import com.obsavel.libenjoyvideoeditor.database.mediamanager.updateTextSetting

fun ConfigTextActivity.updateTextFontType(fontType:String){
    // If any of the three values is null, the call does nothing at all, and isUserOperated keeps
    // its old value.
    mMediaDB?.let {
        enMediaController?.let { enMediaController ->
            findText?.let { text ->
                isUserOperated = true
                // In these nested lets, it still means mMediaDB, because the inner lambdas name
                // their parameters. fontType sits in the thirteenth slot after text.
                it.updateTextSetting(enMediaController, text, null, null, null, null, null, null, null, null, null, null, null, null, fontType, null, null)
                // Only the font setter also refreshes freePuzzleView, right after the database
                // write, so the cell on screen shows the new font type.
                freePuzzleView.updateTextFreeCellFontType(enMediaController, text)
                // Non-stt text stays a single update. Stt text then runs the apply-all step below
                // on the same current text.
                if(text.isStt) {
                    settingApplyAllSttText()
                }
            }
        }
    }
}

fun ConfigTextActivity.updateTextBold(isBold: Boolean){
    mMediaDB?.let {
        enMediaController?.let { enMediaController ->
            findText?.let { text ->
                isUserOperated = true
                // isBold takes the second slot after text, and skew and shadow take the third and
                // fourth, so moving one null changes which property is written.
                it.updateTextSetting(enMediaController, text, null, isBold, null, null, null, null, null, null, null, null, null, null, null, null, null)
                if(text.isStt) {
                    settingApplyAllSttText()
                }
            }
        }
    }
}

fun ConfigTextActivity.updateTextSkew(isSkew: Boolean){
    mMediaDB?.let {
        enMediaController?.let { enMediaController ->
            findText?.let { text ->
                isUserOperated = true
                it.updateTextSetting(enMediaController, text, null, null, isSkew, null, null, null, null, null, null, null, null, null, null, null, null)
                if(text.isStt) {
                    settingApplyAllSttText()
                }
            }
        }
    }
}

fun ConfigTextActivity.updateTextShadow(isShadow: Boolean){
    mMediaDB?.let {
        enMediaController?.let { enMediaController ->
            findText?.let { text ->
                isUserOperated = true
                it.updateTextSetting(enMediaController, text, null, null, null, isShadow, null, null, null, null, null, null, null, null, null, null, null)
                if(text.isStt) {
                    settingApplyAllSttText()
                }
            }
        }
    }
}

fun ConfigTextActivity.updateTextAlign(subtitleTextAlign: Int){
    mMediaDB?.let {
        enMediaController?.let { enMediaController ->
            findText?.let { text ->
                isUserOperated = true
                // The align Int goes in the first slot unchecked, so its allowed range is whatever
                // updateTextSetting accepts.
                it.updateTextSetting(enMediaController, text, subtitleTextAlign, null, null, null, null, null, null, null, null, null, null, null, null, null, null)
                if(text.isStt) {
                    settingApplyAllSttText()
                }
            }
        }
    }
}

/**
 * textAlpha goes into the alpha slot, the sixth optional argument.
 */
fun ConfigTextActivity.updateTextAlpha(textAlpha:Int){
    mMediaDB?.let {
        enMediaController?.let { enMediaController ->
            findText?.let { text ->
                isUserOperated = true
                it.updateTextSetting(enMediaController, text, null, null, null, null,
                    null, textAlpha, null, null, null, null, null, null, null, null, null)
                if(text.isStt) {
                    settingApplyAllSttText()
                }
            }
        }
    }
}

/**
 * The fill color goes in slot seven and its start/end pair in slots nine and ten. The outline
 * setter uses slots eight, eleven and twelve, so the two setters never overlap.
 */
fun ConfigTextActivity.updateTextColor(textColor:Int,startColor: Int,endColor: Int) {
    mMediaDB?.let {
        enMediaController?.let { enMediaController ->
            findText?.let { text ->
                isUserOperated = true
                it.updateTextSetting(enMediaController, text, null, null, null, null,
                    null, null,textColor, null,startColor,endColor, null, null, null, null, null)
                if(text.isStt) {
                    settingApplyAllSttText()
                }
            }
        }
    }
}

fun ConfigTextActivity.updateTextOutlineColor(textColor:Int,outline_startcolor: Int,outline_endcolor: Int) {
    mMediaDB?.let {
        enMediaController?.let { enMediaController ->
            findText?.let { text ->
                isUserOperated = true
                it.updateTextSetting(enMediaController, text, null, null, null, null,
                    null, null,null, textColor,null,null, outline_startcolor, outline_endcolor, null, null, null)
                if(text.isStt) {
                    settingApplyAllSttText()
                }
            }
        }
    }
}

fun ConfigTextActivity.updateTextOutlineWidth(outlineWidth:Int) {
    mMediaDB?.let {
        enMediaController?.let { enMediaController ->
            findText?.let { text ->
                isUserOperated = true
                it.updateTextSetting(enMediaController, text, null, null, null, null,
                    outlineWidth, null,null, null,null,null, null, null, null, null, null)
                if(text.isStt) {
                    settingApplyAllSttText()
                }
            }
        }
    }
}


/**
 * This uses the same guard chain but sets no single value. It passes the current text to the
 * library's settingApplyAllText.
 */
fun ConfigTextActivity.settingApplyAllText(){
    mMediaDB?.let {
        enMediaController?.let { enMediaController ->
            findText?.let { text ->
                isUserOperated = true
                it.settingApplyAllText(enMediaController, text)
            }
        }
    }
}

/**
 * With no arguments, Kotlin resolves calls from the setters to this extension, not to the imported
 * function, which takes the controller and text.
 */
fun ConfigTextActivity.settingApplyAllSttText(){

    mMediaDB?.let {
        enMediaController?.let { enMediaController ->
            findText?.let { text ->
                isUserOperated = true

                it.settingApplyAllSttText(enMediaController, text)
            }
        }
    }
}
