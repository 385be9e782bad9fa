/*
 * Holds the JSON description of a page's filters and sort options and converts it into
 * FilterAndSortPage. The top-level map maps each list element by calling that element's own map.
 * Each filter picks its concrete variant from its type field.
 */
package com.lanrevan.provin.data.network.model.dao

import app.model.FilterAndSortPage
import app.result.Mapper
import com.google.gson.annotations.SerializedName as JsonField

/**
 * Both lists default to null, so Gson can leave out either key without failing.
 */
data class FilterAndSortPageDAO(
    @field:JsonField("filters") val filters: List<FilterDAO>? = null,
    @field:JsonField("sort") val sort: List<SortDAO>? = null,
) : Mapper<FilterAndSortPage> {

    /**
     * Title, key and value are passed to the sort model unchanged.
     */
    data class SortDAO(
        @field:JsonField("title") val title: String,
        @field:JsonField("key") val key: String,
        @field:JsonField("value") val value: Int
    ) : Mapper<FilterAndSortPage.Sort> {

        override fun map(): FilterAndSortPage.Sort {
            return FilterAndSortPage.Sort(title, key, value)
        }
    }

    /**
     * Which nullable fields must be present depends on type. MULTI needs allTitle, itemOperation
     * and items. RANGE needs allTitle and range. BOOLEAN needs defaultValue.
     */
    data class FilterDAO(
        @field:JsonField("key") val key: String,
        @field:JsonField("title") val title: String,
        @field:JsonField("all_title") val allTitle: String?,
        @field:JsonField("type") val type: TypeFilter,
        @field:JsonField("operation_type") val operationType: String,
        @field:JsonField("items_operation") val itemOperation: String?,
        @field:JsonField("items") val items: List<FilterOption>?,
        @field:JsonField("range") val range: RangeDAO?,
        @field:JsonField("default_value") val defaultValue: Boolean?,
    ) : Mapper<FilterAndSortPage.Filter> {

        /**
         * One selectable option of a MULTI filter, carried over as value and title.
         */
        data class FilterOption(
            @field:JsonField("value") val value: Int,
            @field:JsonField("title") val title: String
        ) : Mapper<FilterAndSortPage.Filter.MultiSelectFilter.Item> {

            override fun map(): FilterAndSortPage.Filter.MultiSelectFilter.Item {
                return FilterAndSortPage.Filter.MultiSelectFilter.Item(value, title)
            }
        }

        /**
         * The min and max bounds are copied as given, with no check that min ≤ max.
         */
        data class RangeDAO(
            @field:JsonField("min") val min: Int,
            @field:JsonField("max") val max: Int,
        ) : Mapper<FilterAndSortPage.Filter.RangeFilter.FilterRange> {

            override fun map(): FilterAndSortPage.Filter.RangeFilter.FilterRange {
                return FilterAndSortPage.Filter.RangeFilter.FilterRange(min, max)
            }
        }

        override fun map(): FilterAndSortPage.Filter {
            // The when has no else branch, so each TypeFilter value must have its own branch. A
            // required field that is null raises NullPointerException through !!. For example,
            // type RANGE with no range key fails at range!!.
            return when (type) {
                TypeFilter.MULTI -> FilterAndSortPage.Filter.MultiSelectFilter(
                    key,
                    title,
                    allTitle!!,
                    type,
                    operationType,
                    itemOperation!!,
                    items!!.map { it.map() }
                )
                TypeFilter.RANGE -> FilterAndSortPage.Filter.RangeFilter(
                    key,
                    title,
                    allTitle!!,
                    type,
                    operationType,
                    range!!.map()
                )
                TypeFilter.BOOLEAN -> FilterAndSortPage.Filter.BooleanFilter(
                    key,
                    title,
                    type,
                    operationType,
                    defaultValue!!
                )
            }
        }

    }

    /**
     * A missing list stays null in the result instead of becoming empty. An empty list maps to an
     * empty list.
     */
    override fun map(): FilterAndSortPage {
        return FilterAndSortPage(
            filters?.map { it.map() },
            sort?.map { it.map() }
        )
    }
}
