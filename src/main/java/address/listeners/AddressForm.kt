package address.listeners

/**
 * What the address form holds when saved; UserRepository turns it into an AddressBody. id is 0
 * for a new address.
 */
data class AddressForm(
    val id: Int,
    val countryId: Int?,
    val receiverName: String,
    var phone: String,
    val area: Int?,
    val block: String,
    val street: String,
    val floor: String?,
    val building: String,
    val cityId: Int?,
    val info: String?
)
