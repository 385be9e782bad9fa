/*
 * Carries optional filters, a sort choice and search text between Android components by flattening
 * them into a Parcel and rebuilding them in the same field order. The outer object writes a 0/1
 * presence flag before the filter list and before the sort, then the nullable search string. Each
 * filter goes through writeValue, which records its concrete class so readValue can find that
 * subclass's CREATOR; the sealed Filter base is not Parcelable itself, but each of its six
 * subclasses is. Every subclass writes key, type and operationType first, then its own fields, and
 * its CREATOR reads them back in exactly that order, so the writer and reader of a type must
 * change together.
 */
package com.lanrevan.provin.core.entity

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

/**
 * All three parts are nullable and default to null, so an empty FilterAndSort() parcels as flag 0,
 * flag 0, then a null string.
 */
data class FilterAndSort(
    val filters: List<Filter>? = null,
    val sort: Sort? = null,
    val search: String? = null
) : Parcelable {
    /**
     * A sort choice given as a key string and an Int value. Its parcel form is just key then
     * value, with no presence flag of its own, because the outer writeToParcel writes that flag.
     */
    data class Sort(
        val key: String,
        val value: Int,
    ) : Parcelable {
        companion object {
            @JvmField
        val CREATOR: Creator<Sort> = object : Creator<Sort> {
            // Reads in the order writeToParcel writes. The !! would throw on a null string, which
            // writeToParcel does not produce because key is non-null.
            override fun createFromParcel(parcel: Parcel) = Sort(
                parcel.readString()!!,
                parcel.readInt()
            )

            override fun newArray(size: Int): Array<Sort?> = arrayOfNulls(size)
        }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(key)
            dest.writeInt(value)
        }

        override fun describeContents(): Int {
            return 0
        }
    }
    // The subclasses hold these fields again; transient here so Gson writes each name once.
    sealed class Filter(
        @Transient open val key: String,
        @Transient open val type: String,
        @Transient open val operationType: String
    ) {
        /**
         * A filter over Int items combined by itemsOperation. Parcel layout is key, type,
         * operationType, itemsOperation, item count, then each item; for items [3, 7] the tail is
         * 2, 3, 7.
         */
        data class MultiSelect(
            override val key: String,
            override val type: String,
            override val operationType: String,
            val itemsOperation: String,
            val items: List<Int>,
        ) : Filter(key, type, operationType), Parcelable {
            companion object {
                @JvmField
                val CREATOR: Creator<MultiSelect> = object : Creator<MultiSelect> {
                    override fun createFromParcel(parcel: Parcel): MultiSelect {
                        val key = parcel.readString()!!
                        val type = parcel.readString()!!
                        val operationType = parcel.readString()!!
                        val itemsOperation = parcel.readString()!!
                        // The count written first tells how many ints follow. A count of 0 yields
                        // an empty list, and the items come back in the order they were written.
                        val itemsCount = parcel.readInt()
                        val items = MutableList(itemsCount) { parcel.readInt() }
                        return MultiSelect(key, type, operationType, itemsOperation, items)
                    }

                    override fun newArray(size: Int): Array<MultiSelect?> = arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
            return 0
        }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(key)
                dest.writeString(type)
                dest.writeString(operationType)

                dest.writeString(itemsOperation)
                dest.writeInt(items.size)
                items.forEach { dest.writeInt(it) }
            }
        }

        /**
         * Same layout as MultiSelect up to itemsOperation, but the String items go through
         * writeStringList, which stores the size along with the strings, so no separate count is
         * written here.
         */
        data class MultiSelectString(
            override val key: String,
            override val type: String,
            override val operationType: String,
            val itemsOperation: String,
            val items: List<String>,
        ) : Filter(key, type, operationType), Parcelable {
            companion object {
                @JvmField
                val CREATOR: Creator<MultiSelectString> = object : Creator<MultiSelectString> {
                    override fun createFromParcel(parcel: Parcel): MultiSelectString {
                        val key = parcel.readString()!!
                        val type = parcel.readString()!!
                        val operationType = parcel.readString()!!
                        val itemsOperation = parcel.readString()!!
                        // createStringArrayList gives null for a list written as null. Items is
                        // non-null, so the !! holds for parcels that this class wrote.
                        val items = parcel.createStringArrayList()!!
                        return MultiSelectString(key, type, operationType, itemsOperation, items)
                    }

                    override fun newArray(size: Int): Array<MultiSelectString?> = arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
            return 0
        }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(key)
                dest.writeString(type)
                dest.writeString(operationType)

                dest.writeString(itemsOperation)
                dest.writeStringList(items)
            }
        }

        /**
         * Like MultiSelect but without itemsOperation, so its parcel runs key, type,
         * operationType, count, items. The List type does not limit it to a single item.
         */
        data class SingleSelect(
            override val key: String,
            override val type: String,
            override val operationType: String,
            val items: List<Int>,
        ) : Filter(key, type, operationType), Parcelable {
            companion object {
                @JvmField
                val CREATOR: Creator<SingleSelect> = object : Creator<SingleSelect> {
                    override fun createFromParcel(parcel: Parcel): SingleSelect {
                        val key = parcel.readString()!!
                        val type = parcel.readString()!!
                        val operationType = parcel.readString()!!
                        val itemsCount = parcel.readInt()
                        val items = MutableList(itemsCount) { parcel.readInt() }
                        return SingleSelect(key, type, operationType, items)
                    }

                    override fun newArray(size: Int): Array<SingleSelect?> = arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
            return 0
        }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(key)
                dest.writeString(type)
                dest.writeString(operationType)

                dest.writeInt(items.size)
                items.forEach { dest.writeInt(it) }
            }
        }

        /**
         * Inside Filter the name Boolean refers to this class, so the field type must be written
         * out as kotlin.Boolean.
         */
        data class Boolean(
            override val key: String,
            override val type: String,
            override val operationType: String,
            val value: kotlin.Boolean,
        ) : Filter(key, type, operationType), Parcelable {
            companion object {
                @JvmField
                val CREATOR: Creator<Boolean> = object : Creator<Boolean> {
                    override fun createFromParcel(parcel: Parcel): Boolean {
                        val key = parcel.readString()!!
                        val type = parcel.readString()!!
                        val operationType = parcel.readString()!!
                        // The value is stored as 1 or 0, and any non-zero int reads back as true.
                        val value = parcel.readInt() != 0
                        return Boolean(key, type, operationType, value)
                    }

                    override fun newArray(size: Int): Array<Boolean?> = arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
            return 0
        }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(key)
                dest.writeString(type)
                dest.writeString(operationType)

                dest.writeInt(if (value) 1 else 0)
            }
        }

        /**
         * Range writes its FilterRange inline through writeToParcel rather than writeParcelable,
         * so no class name or null marker goes into the parcel. The reader must therefore call
         * FilterRange.CREATOR directly at the same point.
         */
        data class Range(
            override val key: String,
            override val type: String,
            override val operationType: String,
            val range: FilterRange,
        ) : Filter(key, type, operationType), Parcelable {
            companion object {
                @JvmField
                val CREATOR: Creator<Range> = object : Creator<Range> {
                    override fun createFromParcel(parcel: Parcel): Range {
                        val key = parcel.readString()!!
                        val type = parcel.readString()!!
                        val operationType = parcel.readString()!!
                        val range = FilterRange.CREATOR.createFromParcel(parcel)
                        return Range(key, type, operationType, range)
                    }

                    override fun newArray(size: Int): Array<Range?> = arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
            return 0
        }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(key)
                dest.writeString(type)
                dest.writeString(operationType)

                range.writeToParcel(dest, flags)
            }
            /**
             * Bounds travel as min then max in both directions. Nothing here checks that min is
             * not greater than max.
             */
            data class FilterRange(
                val min: Int,
                val max: Int,
            ) : Parcelable {
                companion object {
                    @JvmField
            val CREATOR: Creator<FilterRange> = object : Creator<FilterRange> {
                override fun createFromParcel(parcel: Parcel) = FilterRange(
                    parcel.readInt(),
                    parcel.readInt()
                )

                override fun newArray(size: Int): Array<FilterRange?> = arrayOfNulls(size)
            }
                }

                override fun describeContents(): Int {
            return 0
        }

                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeInt(min)
                    dest.writeInt(max)
                }
            }
        }

        /**
         * Ends with two strings, custom then itemsOperation, written and read in constructor
         * order. Because both are strings, reordering only one side would swap their values
         * without any error.
         */
        data class Custom(
            override val key: String,
            override val type: String,
            override val operationType: String,
            val custom: String,
            val itemsOperation: String,
        ) : Filter(key, type, operationType), Parcelable {
            companion object {
                @JvmField
                val CREATOR: Creator<Custom> = object : Creator<Custom> {
                    override fun createFromParcel(parcel: Parcel): Custom {
                        val key = parcel.readString()!!
                        val type = parcel.readString()!!
                        val operationType = parcel.readString()!!
                        val custom = parcel.readString()!!
                        val itemsOperation = parcel.readString()!!
                        return Custom(key, type, operationType, custom, itemsOperation)
                    }

                    override fun newArray(size: Int): Array<Custom?> = arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int {
            return 0
        }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(key)
                dest.writeString(type)
                dest.writeString(operationType)

                dest.writeString(custom)
                dest.writeString(itemsOperation)
            }
        }
    }

    /**
     * Returning 0 tells the framework that the parcel holds no file descriptors, and every
     * Parcelable here returns the same.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The 0/1 flag keeps a null list apart from an empty one. Null writes just 0, while an
        // empty list writes 1 and then a size of 0.
        if (filters == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(filters.size)
            // writeValue records each filter's concrete class before its fields. That lets
            // createFromParcel rebuild a mix of subclasses in their original order.
            filters.forEach { dest.writeValue(it) }
        }

        if (sort == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Sort is written inline after its flag, which matches Sort.CREATOR being called
            // directly on read.
            sort.writeToParcel(dest, flags)
        }

        // writeString accepts null, so search needs no flag of its own and reads back as null.
        dest.writeString(search)
    }

    companion object {
        @JvmField
    val CREATOR: Creator<FilterAndSort> = object : Creator<FilterAndSort> {
        override fun createFromParcel(parcel: Parcel): FilterAndSort { 
            // Reads must mirror writeToParcel exactly: the filter flag and list, then the sort
            // flag and sort, then search.
            val filters = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                // readValue needs a class loader that can see the Filter subclasses in order to
                // find their CREATOR fields, and this uses the one that loaded FilterAndSort. The
                // result is typed Any?, which is why the cast below is unchecked.
                MutableList(size) { parcel.readValue(FilterAndSort::class.java.classLoader) }
            }
    
            val sort = if (parcel.readInt() == 0) {
                null
            } else {
                Sort.CREATOR.createFromParcel(parcel)
            }
    
            val s = parcel.readString()
    
            // The cast is not checked element by element at runtime. Elements are assumed to be
            // Filter because writeToParcel puts only Filter values into the list.
            @Suppress("UNCHECKED_CAST")
            return FilterAndSort(filters as List<Filter>?, sort, s)
         }

        // Gives the framework an array of the requested size with every slot null until it fills
        // them.
        override fun newArray(size: Int): Array<FilterAndSort?> = arrayOfNulls(size)
    }
    }
}
