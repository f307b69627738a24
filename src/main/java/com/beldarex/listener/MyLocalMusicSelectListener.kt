package com.beldarex.listener

import com.beldarex.gsonentity.MusicInf

/**
 * Callbacks from the local music picker UI; the music item passed in may be null, the search text
 * is the field's text.
 */
interface MyLocalMusicSelectListener {
    fun showMusicAudio(musicInf: MusicInf?)
    fun localMusicClick()
    fun editorAction(actionId: Int, text: String)
    fun afterTextChanged(str: String)
    fun modeUltraClick()
    fun extraMusicClick()
    fun historyMusicClick()
}
