package app.widget.listeners

import com.sysalor.quickart.ui.activity.musicmv.widget.MvPhotoSlot

/** Told which photo slot of the music-MV photo row was tapped. */
interface PhotoRowListener {
    fun onSlotSelected(slot: MvPhotoSlot)

    /** The replace button of a filled user slot was tapped. */
    fun onUploadClick()
}
