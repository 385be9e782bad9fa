/*
 * Holds a country record, with its exchange rate and currency, that can be sent through a Parcel.
 * writeToParcel and createFromParcel use one fixed field order, so they must change together.
 */
package com.lanrevan.provin.core.entity

import android.os.Parcel
import android.os.Parcelable
import app.model.Model

data class Country(
  val id: Int,
  val image: String,
  val englishName: String,
  val arabicName: String,
  val exchangeRate: Double,
  val currency: String,
  val isDefault: Boolean,
  val code: String?,
  val dhlCountryId: Int?
) : Model, Parcelable {

  // Runtime-only selection state, not parcelled or compared.
  var selected: Boolean = false

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.run {
      writeInt(id)
      writeString(image)
      writeString(englishName)
      writeString(arabicName)
      writeDouble(exchangeRate)
      writeString(currency)
      // The flag travels as 1 or 0, and the reader treats any non-zero value as true.
      writeInt(if (isDefault) 1 else 0)
      writeString(code)

      // A nullable Int is preceded by a presence marker: null writes only 0, while 42 writes 1
      // then 42. The reader checks the marker before reading a second int.
      if (dhlCountryId == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeInt(dhlCountryId)
      }
    }
  }

  companion object CREATOR : Parcelable.Creator<Country> {
    override fun createFromParcel(parcel: Parcel): Country {
      return Country(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt()
      )
    }

    override fun newArray(size: Int): Array<Country?> {
      return arrayOfNulls(size)
    }
  }
}
