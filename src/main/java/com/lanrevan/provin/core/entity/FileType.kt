/*
 * Makes the file type enum parcelable by writing the constant's name and reading it back with
 * valueOf. A string matching no constant makes valueOf throw IllegalArgumentException.
 */
package com.lanrevan.provin.core.entity

import android.os.Parcel
import android.os.Parcelable

enum class FileType : Parcelable {
  PDF, JPEG, UNKNOWN;

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(name)
  }

  companion object CREATOR : Parcelable.Creator<FileType> {
    override fun createFromParcel(parcel: Parcel): FileType {
      return valueOf(parcel.readString())
    }

    override fun newArray(size: Int): Array<FileType?> {
      return arrayOfNulls(size)
    }
  }
}
