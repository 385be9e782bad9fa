/*
 * Joins an address's non-blank parts, each prefixed by its localized label, into one
 * comma-separated plain segment.
 */
package app.ui.address

import app.ui.card.StyledTextBuilder
import com.lanrevan.provin.core.entity.Address
import localization.Strings

/**
 * The address line of a card: the area (or the city and country), block, street, building, floor
 * and other information, each labelled, blank parts left out.
 */
object AddressText {
    fun of(address: Address): StyledTextBuilder {
        // The area wins over city and country. Without it, a city "Rome" and a null country give
        // "Rome", and both null give an empty place that the filter then drops.
        val place = address.area?.name ?: listOfNotNull(address.city?.name, address.country?.name).joinToString(", ")
        val parts = listOf(
            "" to place,
            Strings.localize("Block") to address.block,
            Strings.localize("Street") to address.street,
            Strings.localize("Building") to address.bld,
            Strings.localize("Floor") to address.floor,
            "" to address.info
        ).filter { !it.second.isNullOrBlank() }
        val text = parts.joinToString(", ") { (label, value) -> if (label.isEmpty()) value!! else "$label $value" }
        return StyledTextBuilder().append(text, null)
    }
}
