/*
 * Builds the filter set that a filter screen applies. Base filters from filterAndSort are keyed by
 * filter key, and filters built from the user's extraOptions selections replace entries that have
 * the same key. toFilters turns a selection into a FilterAndSort.Filter only when it differs from
 * the option's default, so untouched controls add nothing. applyFilters writes the merged result,
 * together with sort, into pendingFilterAndSort, whose setter fires onChange. Assigning
 * filterAndSort resets the pending value and also fires onChange. Callers set extraOptions and
 * sort before calling applyFilters.
 */
package app.filter

import app.model.FilterAndSortPage
import com.lanrevan.provin.core.entity.FilterAndSort

/**
 * @param filterAndSort base filters that user selected values are applied on top of
 */
class FilterEditor(
    filterAndSort: FilterAndSort
) {

    companion object {
        /**
         * associateBy keeps the last filter for a duplicate key, and the returned map keeps
         * insertion order.
         */
        private fun associateByKey(filters: List<FilterAndSort.Filter>): MutableMap<String, FilterAndSort.Filter> {
            return filters.associateBy { it.key }.toMutableMap()
        }

        /**
         * Returns only the changed selections, in input order. Selections that map to null are
         * dropped.
         */
        fun toFilters(filtersSelection: List<OptionSelection>): ArrayList<FilterAndSort.Filter> {
            val values = ArrayList<FilterAndSort.Filter>()
            filtersSelection.forEach {
                val newFilterValue = when (it) {
                    is OptionSelection.Boolean -> {
                        // Emitted only when changed, e.g. a default of false with a value of true
                        // gives a filter, while a value of false gives null.
                        if (it.value != it.option.defaultValue) {
                            it.value.let { value ->
                                FilterAndSort.Filter.Boolean(
                                    it.option.key,
                                    it.option.type.value,
                                    it.option.operationType,
                                    value
                                )
                            }
                        } else {
                            null
                        }
                    }
                    is OptionSelection.Range -> {

                        // Moving either bound is enough, e.g. an option range of 0..100 and a
                        // selection of 0..80 give a Range filter of 0..80, while 0..100 gives
                        // null.
                        if (it.min != it.option.range.min
                            || it.max != it.option.range.max
                        ) {
                            it.let {
                                val interval = FilterAndSort.Filter.Range.FilterRange(
                                    min = it.min,
                                    max = it.max
                                )

                                FilterAndSort.Filter.Range(
                                    it.option.key,
                                    it.option.type.value,
                                    it.option.operationType,
                                    interval
                                )
                            }
                        } else {
                            null
                        }
                    }
                    is OptionSelection.MultiSelect -> {
                        // An empty selection adds no filter. A null itemsOperation becomes an
                        // empty value through orEmpty.
                        if (it.currentValues.isNotEmpty()) {
                            it.let {
                                FilterAndSort.Filter.MultiSelect(
                                    it.option.key,
                                    it.option.type.value,
                                    it.option.operationType,
                                    it.option.itemsOperation.orEmpty(),
                                    it.currentValues
                                )
                            }
                        } else {
                            null
                        }
                    }
                }
                if (newFilterValue != null) {
                    values.add(newFilterValue)
                }
            }
            return values
        }
    }

    /**
     * Each subtype narrows option to the matching filter kind, so toFilters can read fields that
     * only that kind has, such as range or itemsOperation.
     */
    sealed class OptionSelection(open val option: FilterAndSortPage.Filter) {
        data class Boolean(
            override val option: FilterAndSortPage.Filter.BooleanFilter,
            val value: kotlin.Boolean
        ) : OptionSelection(option)

        data class MultiSelect(
            override val option: FilterAndSortPage.Filter.MultiSelectFilter,
            val currentValues: List<Int>
        ) : OptionSelection(option)

        data class Range(
            override val option: FilterAndSortPage.Filter.RangeFilter,
            val min: Int,
            val max: Int
        ) : OptionSelection(option)

    }

    var filterAndSort: FilterAndSort = filterAndSort
        set(value) {
            // Replacing the base discards any previously applied result, because pending is reset
            // to the new base, and that assignment fires onChange.
            field = value
            pendingFilterAndSort = filterAndSort
        }
    var tags: Array<String> = arrayOf()
    var sort: FilterAndSort.Sort? = null
    /**
     * The initializer does not run the setter, so onChange is not called during construction.
     */
    var pendingFilterAndSort: FilterAndSort = filterAndSort
        set(value) {
            field = value
            onChange?.invoke()
        }
    var extraOptions: List<OptionSelection>? = null
    /**
     * Called after every assignment to pendingFilterAndSort, even when the new value equals the
     * old one.
     */
    var onChange: (() -> Unit)? = null

    fun applyFilters() {
        // A null base filter list starts from an empty map.
        val updatedFilters = filterAndSort.filters?.run { associateByKey(this) } ?: mutableMapOf()
        extraOptions?.run {
            // putAll overrides a base filter with a selection-derived filter that has the same
            // key. Keys not already present are appended after the base keys.
            updatedFilters.putAll(associateByKey(toFilters(this)))
        }
        pendingFilterAndSort = FilterAndSort(updatedFilters.values.toList(), sort)
    }
}
