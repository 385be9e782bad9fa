/*
 * Copies filters and search into the DTO; a null sort stays null.
 */
package mapper

import api.request.FilterAndSortDTO
import com.lanrevan.provin.core.entity.FilterAndSort

fun FilterAndSort.toDto(): FilterAndSortDTO =
    FilterAndSortDTO(filters, sort?.let { FilterAndSortDTO.Sort(it.key, it.value) }, search)
