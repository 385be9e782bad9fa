/*
 * Holds one payment option for display and passes it between screens as a Parcelable.
 * writeToParcel and CREATOR must keep the same field order: id, name, image, then the two booleans
 * as ints 1 or 0. isDefault is declared in the body, so it is not parcelled and takes no part in
 * equals, hashCode or copy. A parcelled copy always comes back with it false.
 */
package com.lanrevan.provin.core.entity

import android.os.Parcel
import android.os.Parcelable
import app.model.Model

/**
 * selected is a constructor var, so it counts in equals and hashCode, and changing it changes both
 * results.
 */
data class PaymentMethod(
    val id: Int,
    val name: String,
    val image: String,
    var selected: Boolean,
    val isApplePay: Boolean
) : Model, Parcelable {

    /** The method the screen preselects; screen state, not sent or parcelled. */
    @Transient
    var isDefault: Boolean = false

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(image)
        parcel.writeInt(if (selected) 1 else 0)
        parcel.writeInt(if (isApplePay) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentMethod> = object : Parcelable.Creator<PaymentMethod> {
            override fun createFromParcel(parcel: Parcel): PaymentMethod =
                PaymentMethod(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )

            override fun newArray(size: Int): Array<PaymentMethod?> = arrayOfNulls<PaymentMethod?>(size)
        }
    }
}
