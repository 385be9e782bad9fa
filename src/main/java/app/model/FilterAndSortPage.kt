/*
 * Describes a page of filter and sort choices as data. Everything is immutable except the
 * selection flag on multi-select items. The page holds optional lists of filters and sorts, and
 * each filter is one of three sealed variants that share a key and a title. Because Filter is
 * sealed, a when over it can cover every case without an else branch.
 */
package app.model

import com.lanrevan.provin.data.network.model.dao.TypeFilter

data class FilterAndSortPage(
    val filters: List<Filter>? = null,
    val sorts: List<Sort>? = null
): Model {

    sealed class Filter: Model {
        abstract val title: String
        abstract val key: String

        data class MultiSelectFilter(
            override val key: String,
            override val title: String,
            val allTitle: String?,
            val type: TypeFilter,
            val operationType: String,
            val itemsOperation: String?,
            val items: List<Item>
        ): Filter() {
            data class Item(
                val value: Int,
                val title: String
            ): Model {
                /**
                 * Because it is declared in the body, selected is left out of equals, hashCode,
                 * copy and the generated toString. Two items that differ only in selection compare
                 * equal, and a copy starts unselected.
                 */
                var selected = false
            }
        }

        data class BooleanFilter(
            override val key: String,
            override val title: String,
            val type: TypeFilter,
            val operationType: String,
            val defaultValue: Boolean
        ) : Filter()

        data class RangeFilter(
            override val key: String,
            override val title: String,
            val allTitle: String?,
            val type: TypeFilter,
            val operationType: String,
            val range: FilterRange
        ): Filter() {
            data class FilterRange(
                val min: Int,
                val max: Int,
            ): Model
        }

        // Final so that the data subclasses keep these short names instead of generating their own
        final override fun toString(): String {
            // This when is exhaustive over the three sealed subclasses, so adding a variant makes
            // it fail to compile until the new variant gets a case.
            return when(this) {
                is RangeFilter -> "Range(key=$key, title=$title, allTitle=$allTitle, type=$type, operationType=$operationType, range=$range)"
                is MultiSelectFilter -> "MultiSelect(key=$key, title=$title, allTitle=$allTitle, type=$type, operationType=$operationType, itemsOperation=$itemsOperation, items=$items)"
                is BooleanFilter -> "Boolean(key=$key, title=$title, type=$type, operationType=$operationType, defaultValue=$defaultValue)"
            }
        }
    }

    data class Sort(
        val title: String,
        val key: String,
        val value: Int
    ): Model

}
