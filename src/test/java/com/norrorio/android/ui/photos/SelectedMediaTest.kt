/*
 * Writes two SelectedMedia values to a Parcel, one with only its string set and one with only its
 * number set. It then rewinds the parcel and expects CREATOR to read back an equal list.
 */
package com.norrorio.android.ui.photos

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelectedMediaTest {
    @Test
    fun addToCollectionResultSurvivesTheParcelWithOrWithoutAnId() {
        val picked = listOf(SelectedMedia("ref-1", null), SelectedMedia(null, 42L))
        val parcel = Parcel.obtain()
        parcel.writeTypedList(picked)
        parcel.setDataPosition(0)

        assertEquals(picked, parcel.createTypedArrayList(SelectedMedia.CREATOR))
    }
}
