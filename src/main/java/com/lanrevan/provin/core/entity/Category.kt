/*
 * Holds a category record that can travel between Android components as a Parcel, plus nested
 * value types for a category with its sub-items. writeToParcel and CREATOR.createFromParcel must
 * stay in step: fields go out and come back in one fixed order (id, name, icon, color, image) with
 * no tags between them.
 */
package com.lanrevan.provin.core.entity

import android.os.Parcel
import android.os.Parcelable
import app.model.Model

data class Category(
  val id: Int,
  val name: String,
  val icon: String?,
  val color: String,
  val image: String?
) : Model, Parcelable {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(out: Parcel, flags: Int) {
    with(out) {
      writeInt(id)
      writeString(name)
      writeString(icon)
      writeString(color)
      writeString(image)
    }
  }

  data class CategoryDetail(
    val category: Category,
    val items: List<CategorySub>
  ) : Model {
    /**
     * Prints a shorter label than the generated form, naming only the contained category and
     * items.
     */
    override fun toString(): String = "Detail(category=$category, items=$items)"
  }

  data class CategorySub(
    val id: Int,
    val name: String
  ) : Model {
    // Runtime-only selection state, left out of equality.
    var selected: Boolean = false

    /**
     * Shows only id and name; selected is declared in the body, so equality and hashing ignore it
     * too.
     */
    override fun toString(): String = "Sub(id=$id, name=$name)"
  }

  companion object CREATOR : Parcelable.Creator<Category> {
    override fun createFromParcel(parcel: Parcel): Category {
      return Category(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
          parcel.readString()
      )
    }

    override fun newArray(size: Int): Array<Category?> {
      return arrayOfNulls(size)
    }
  }
}
