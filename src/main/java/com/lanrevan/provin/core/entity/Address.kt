/*
 * Holds an address record with optional nested area, country and city, and moves it across Android
 * Parcels. Address, Country and City each write their fields in a fixed order in writeToParcel and
 * read them back in the same order in their Creator. The public CREATOR fields are what the Parcel
 * framework looks up. Each nullable nested object is preceded by an int flag, 0 for null and 1 for
 * present, so the reader knows whether to decode one. Any field that is added or reordered must
 * change both sides together.
 */
package com.lanrevan.provin.core.entity

import android.os.Parcel
import android.os.Parcelable
import app.model.Model

data class Address(
    val id: Int,
    val name: String,
    val phone: String,
    val area: Area?,
    val block: String,
    val street: String,
    val bld: String,
    val floor: String?,
    val info: String?,
    val country: Country?,
    val city: City?,
    val receiverName: String?,
    val premiumShipping: String?
): Model, Parcelable {

    /**
     * Declared outside the constructor, so it is left out of the data-class equals, hashCode and
     * copy and is never parceled; a rebuilt Address starts with false.
     */
    var selected = false

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
        out.writeString(phone)
        // Writes 0 alone when there is no area, or 1 followed by the area's own fields, which
        // AddressCreator reads back with the same test.
        area.let { area ->
            if (area == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                area.writeToParcel(out, flags)
            }
        }
        out.writeString(block)
        out.writeString(street)
        out.writeString(bld)
        // floor and info may be null; Parcel.writeString stores null and readString returns it.
        out.writeString(floor)
        out.writeString(info)
        country.let { country ->
            if (country == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                country.writeToParcel(out, flags)
            }
        }
        city.let { city ->
            if (city == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                city.writeToParcel(out, flags)
            }
        }
        out.writeString(receiverName)
        out.writeString(premiumShipping)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Address> = AddressCreator()
    }

    class AddressCreator : Parcelable.Creator<Address> {
        /**
         * Reads values in exactly the order writeToParcel wrote them. Kotlin evaluates arguments
         * left to right, so each readInt flag is consumed just before its nested object and the
         * stream stays aligned.
         */
        override fun createFromParcel(parcel: Parcel) =
            Address(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else Area.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else  Country.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else City.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString()
            )

        override fun newArray(size: Int): Array<Address?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Embedded in the Address parcel after its flag; its three fields must keep the order that
     * CountryCreator reads them in.
     */
    data class Country(
        val id: Int,
        val name: String,
        val code: String
    ): Model, Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(id)
            out.writeString(name)
            out.writeString(code)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Country> = CountryCreator()
        }

        class CountryCreator : Parcelable.Creator<Country> {
            override fun createFromParcel(parcel: Parcel) =
                Country(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString()
                )

            override fun newArray(size: Int): Array<Country?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Follows the same pattern with two fields, id then name; Address embeds it after the city
     * flag.
     */
    data class City(
        val id: Int,
        val name: String
    ): Model, Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(id)
            out.writeString(name)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<City> = CityCreator()
        }

        class CityCreator : Parcelable.Creator<City> {
            override fun createFromParcel(parcel: Parcel) =
                City(
                    parcel.readInt(),
                    parcel.readString()
                )

            override fun newArray(size: Int): Array<City?> {
                return arrayOfNulls(size)
            }
        }
    }
}
