/*
 * Holds one wallet record and makes it a Parcelable for passing between Android components.
 * writeToParcel and CREATOR.createFromParcel must walk the fields in the same order, since the
 * parcel keeps no field names.
 */
package com.lanrevan.provin.core.entity

import android.os.Parcel
import android.os.Parcelable
import app.model.Model

data class WalletDetail(
    val id: Int,
    val paymentStatus: Boolean,
    val amount: Double,
    val userWalletAmount: Double,
    val date: String,
    val paymentMethod: PaymentMethod,
    val receiptId: String?
) : Model, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        // Stored as int 1 or 0; reading treats any nonzero value as true.
        parcel.writeInt(if (paymentStatus) 1 else 0)
        parcel.writeDouble(amount)
        parcel.writeDouble(userWalletAmount)
        parcel.writeString(date)
        // The payment method is written inline with no marker, so it is read back by
        // PaymentMethod.CREATOR at this same position.
        paymentMethod.writeToParcel(parcel, flags)
        parcel.writeString(receiptId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WalletDetail> = object : Parcelable.Creator<WalletDetail> {
            override fun createFromParcel(parcel: Parcel): WalletDetail =
                WalletDetail(
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readString()!!,
                    PaymentMethod.CREATOR.createFromParcel(parcel),
                    parcel.readString()
                )

            override fun newArray(size: Int): Array<WalletDetail?> = arrayOfNulls<WalletDetail?>(size)
        }
    }
}
