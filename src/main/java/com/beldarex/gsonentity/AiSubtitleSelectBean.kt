/*
 * Holds one selectable subtitle language: a numeric type, display text and parameter.
 */
package com.beldarex.gsonentity

data class AiSubtitleSelectBean (
    val languageType:Int,
    val languageText:String,
    val languageParam:String)
