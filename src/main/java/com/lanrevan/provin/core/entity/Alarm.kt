/*
 * Bundles an alarm time, its setting and a list of product entries, and parcels them. Alarm writes
 * id, date, the setting through writeValue, then a plan count followed by each ProductAlarm.
 * AlarmCreator reads them back in that same order, and ProductAlarmCreator decodes each plan.
 * Equality rests only on date.
 */
package com.lanrevan.provin.core.entity

import android.os.Parcel
import android.os.Parcelable

class Alarm(
    val id: Int,
    val date: Long,
    val alarmSetting: Calendar.Day.AlarmSetting,
    val plans: List<ProductAlarm>
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two alarms are equal when their dates match, whatever their id, setting or plans.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) {
            return false
        }
        return date == (other as Alarm).date
    }

    /**
     * Hashes date divided by 1000, so equal dates always hash alike; for example, dates 1500 and
     * 1999 both give 1.
     */
    override fun hashCode(): Int {
        return (date / 1000).toInt()
    }

    override fun toString(): String {
        return "Alarm(id=$id, date=$date, alarmSetting=$alarmSetting, plans=$plans)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeLong(date)
        // writeValue stores a type code with the value, and readValue in AlarmCreator needs a
        // class loader that can find that type.
        out.writeValue(alarmSetting)
        out.writeInt(plans.size)
        plans.forEach {
            it.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Alarm> = AlarmCreator()
    }

    data class ProductAlarm(
        val id: Int,
        val name: String,
        val image: String
    ): Parcelable {

        /**
         * Not a constructor property, so it is skipped by equals and by parceling and is false
         * after a round trip.
         */
        var selected = false

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(id)
            out.writeString(name)
            out.writeString(image)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ProductAlarm> = ProductAlarmCreator()
        }

        class ProductAlarmCreator : Parcelable.Creator<ProductAlarm> {
            override fun createFromParcel(parcel: Parcel) =
                ProductAlarm(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString()
                )

            override fun newArray(size: Int): Array<ProductAlarm?> {
                return arrayOfNulls(size)
            }
        }
    }

    class AlarmCreator : Parcelable.Creator<Alarm> {
        override fun createFromParcel(parcel: Parcel): Alarm? {
            return Alarm(
                parcel.readInt(),
                parcel.readLong(),
                parcel.readValue(Alarm::class.java.classLoader) as Calendar.Day.AlarmSetting,
                parcel.readInt().let { count ->
                    ArrayList<ProductAlarm>(count).apply {
                        repeat(count) {
                            add(ProductAlarm.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<Alarm?> {
            return arrayOfNulls(size)
        }
    }
}
