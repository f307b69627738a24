/*
 * Describes one gallery image or video item. itemType, one of the two companion constants, lets
 * multi-type adapters pick a layout. The item can travel as Serializable or Parcelable, and the
 * Parcel constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.sysalor.did.gallery.model.bean.gallery

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class GalleryImage(
    var uri: Uri?,
    var date: Long = 0L,
    var type: String = "",
    var name: String = "",
    var width: Int = 0,
    var height: Int = 0,
    var path: String = "",
    var size: Long = 0,
    var folder: String = "",
    var isSelectMode: Boolean = false,
    var isSelect: Boolean = false,
    override var itemType: Int = ITEM_TYPE_IMAGE
) : Serializable, Parcelable, MultiItemEntity {
    /**
     * isSelectMode is not in the parcel and always comes back false, and a null string reads as
     * empty. For example, an item with isSelectMode and isSelect both true comes back with only
     * isSelect true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Uri::class.java.classLoader),
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readString() ?: "",
        false,
        parcel.readByte() != 0.toByte(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
        parcel.writeLong(date)
        parcel.writeString(type)
        parcel.writeString(name)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(path)
        parcel.writeLong(size)
        parcel.writeString(folder)
        // The boolean is stored as one byte, 1 or 0, and is read back as true when non-zero.
        parcel.writeByte(if (isSelect) 1 else 0)
        parcel.writeInt(itemType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Parcelable framework looks up by
         * name.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<GalleryImage> {
            override fun createFromParcel(parcel: Parcel): GalleryImage {
                return GalleryImage(parcel)
            }

            override fun newArray(size: Int): Array<GalleryImage?> {
                return arrayOfNulls(size)
            }
        }

        const val ITEM_TYPE_IMAGE = 1
        const val ITEM_TYPE_VIDEO = 2
    }
}
