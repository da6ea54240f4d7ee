/*
 * A Parcelable pair of an optional reference and an optional MediaStore id, written out by hand.
 * The reference goes first, then an int flag that tells whether a long id follows.
 * createFromParcel reads the same fields in the same order, so both sides must be changed
 * together.
 */
package com.norrorio.android.ui.photos

import android.os.Parcel
import android.os.Parcelable

/**
 * A selected item, identified by its reference and/or its MediaStore id.
 */
data class SelectedMedia(val reference: String?, val mediaStoreId: Long?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(reference)
        // A flag of 0 stands for a null id; 1 is followed by the id itself.
        if (mediaStoreId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(mediaStoreId)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SelectedMedia> =
            object : Parcelable.Creator<SelectedMedia> {
                override fun createFromParcel(parcel: Parcel): SelectedMedia {
                    // Any flag other than 0 reads a long, so the writer must keep to 0 and 1.
                    return SelectedMedia(
                        reference = parcel.readString(),
                        mediaStoreId = if (parcel.readInt() == 0) null else parcel.readLong()
                    )
                }

                override fun newArray(size: Int): Array<SelectedMedia?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
