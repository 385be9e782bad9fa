/*
 * Builds a tree of areas in which each Area may hold child areas, and parceling recurses through
 * them. writeToParcel and AreaCreator share one layout, with 0/1 flags before the optional child
 * list and the parent id.
 */
package com.lanrevan.provin.core.entity

import android.os.Parcel
import android.os.Parcelable
import app.model.Model

data class Area(
    val id: Int,
    val name: String,
    val isChild: Boolean,
    val items: List<Area>?,
    val parentId: Int?
): Model, Parcelable {

    /**
     * Computed once at construction, and true even for an empty non-null list.
     */
    val hasItems = items != null

    var selected = false

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
        out.writeInt(if (isChild) 1 else 0)
        // For example, two children are written as 1, 2, then each child's full record, which may
        // itself hold further children; no list is written as a single 0.
        items.let { items ->
            if (items == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(items.size)
                items.forEach {
                    it.writeToParcel(out, flags)
                }
            }
        }
        parentId.let { parentId ->
            if (parentId == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(parentId)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Area> = AreaCreator()
    }

    class AreaCreator : Parcelable.Creator<Area> {
        override fun createFromParcel(parcel: Parcel) =
            Area(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt().let { count ->
                    ArrayList<Area>(count).apply {
                        repeat(count) {
                            // Uses CREATOR for each child, so every nested level is read back with
                            // the same layout.
                            add(CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                if (parcel.readInt() == 0) null else parcel.readInt()
            )

        override fun newArray(size: Int): Array<Area?> {
            return arrayOfNulls(size)
        }
    }
}
