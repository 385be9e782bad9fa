/*
 * Holds a saved favourite list with its publisher, sendable through a Parcel, plus the filter
 * values used to choose which favourites to show. Publisher is written inline into the same Parcel
 * rather than as a separate parcelable object. createFromParcel therefore reads it back at the
 * same point in the sequence.
 */
package com.lanrevan.provin.core.entity

import android.os.Parcel
import android.os.Parcelable
import localization.localized
import app.model.Model

data class Favorite(
  val id: Int,
  val name: String,
  val productsCount: Int,
  val publisher: Publisher,
  val image: String?,
  val isMine: Boolean
) : Model, Parcelable {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeInt(id)
    out.writeString(name)
    out.writeInt(productsCount)
    // Writes the publisher's id and name in place between productsCount and image. The reader
    // calls Publisher.createFromParcel at the matching point, so both orders must agree.
    publisher.writeToParcel(out, flags)
    out.writeString(image)
    out.writeInt(if (isMine) 1 else 0)
  }

  data class Publisher(
    val id: Int,
    val name: String
  ) : Model, Parcelable {

    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
      out.writeInt(id)
      out.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<Publisher> {
      override fun createFromParcel(parcel: Parcel): Publisher {
        return Publisher(parcel.readInt(), parcel.readString())
      }

      override fun newArray(size: Int): Array<Publisher?> {
        return arrayOfNulls(size)
      }
    }
  }

  /**
   * value is each filter's plain string form, while label returns the localized display text,
   * looked up anew on every read.
   */
  enum class FavoriteType(val value: String) {
    ALL("all"),
    PERSONAL("personal"),
    SHARED("shared");

    val label: String
      get() = when (this) {
        ALL -> "All".localized()
        PERSONAL -> "Personal".localized()
        SHARED -> "Shared".localized()
      }
  }

  companion object CREATOR : Parcelable.Creator<Favorite> {
    override fun createFromParcel(parcel: Parcel): Favorite {
      return Favorite(
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        Publisher.createFromParcel(parcel),
        parcel.readString(),
          parcel.readInt() != 0
      )
    }

    override fun newArray(size: Int): Array<Favorite?> {
      return arrayOfNulls(size)
    }
  }
}
