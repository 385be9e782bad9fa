/*
 * Holds one location (an optional area, a country name, optional cities, a flag and an optional
 * street) and lets it travel in Android Parcels. writeToParcel writes the fields in a fixed order,
 * and the private constructor, reached through CREATOR, reads them back in that same order, so the
 * two must change together.
 */
package com.lanrevan.provin.core.entity

import android.os.Parcel
import android.os.Parcelable
import app.model.Model

data class Locate(
    val area: Area?,
    val countryName: String,
    val cities: List<String>?,
    val shouldGetArea: Boolean,
    val street: String?
) : Model, Parcelable {
    /**
     * The reads must mirror writeToParcel step for step, and the cast on countryName throws if a
     * null string comes back.
     */
    private constructor(parcel: Parcel) : this(
        // A leading 0 marks a missing area
        if (parcel.readInt() == 0) null else Area.CREATOR.createFromParcel(parcel),
        parcel.readString() as String,
        parcel.createStringArrayList(),
        parcel.readInt() != 0,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The 0/1 marker goes before the area's own data so the reader knows whether to call
        // Area.CREATOR.
        if (area == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            area.writeToParcel(parcel, flags)
        }
        parcel.writeString(countryName)
        parcel.writeStringList(cities)
        // A Boolean is stored as an int here, and the reader takes any nonzero value as true.
        parcel.writeInt(if (shouldGetArea) 1 else 0)
        parcel.writeString(street)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Locate> {
        override fun createFromParcel(parcel: Parcel): Locate {
            return Locate(parcel)
        }

        override fun newArray(size: Int): Array<Locate?> {
            return arrayOfNulls(size)
        }
    }
}
