/*
 * Holds an address as parsed by Gson from JSON and converts it to an Address entity. Country and
 * city arrive as nested objects with their own mappers, while area uses the separate AreaDAO.
 * map() delegates to each of them in turn.
 */
package com.lanrevan.provin.data.network.model.dao

import com.google.gson.annotations.SerializedName
import com.lanrevan.provin.core.entity.Address
import app.result.Mapper

class AddressDAO(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("area") val area: AreaDAO?,
    @SerializedName("block") val block: String,
    @SerializedName("street") val street: String,
    @SerializedName("bld") val bld: String,
    @SerializedName("floor") val floor: String?,
    @SerializedName("info") val info: String?,
    @SerializedName("country") val country: CountryDAO?,
    @SerializedName("city") val city: CityDAO?,
    @SerializedName("receiver_name") val receiverName: String?,
    @SerializedName("premium_shipping") val premiumShipping: String?
) : Mapper<Address> {

    /**
     * Nested country object; its map copies id, name and code unchanged.
     */
    data class CountryDAO(
        @SerializedName("id") val id: Int,
        @SerializedName("name") val name: String,
        @SerializedName("code") val code: String
    ) : Mapper<Address.Country> {
        override fun map() = Address.Country(id, name, code)
    }

    data class CityDAO(
        @SerializedName("id") val id: Int,
        @SerializedName("name") val name: String
    ) : Mapper<Address.City> {
        override fun map() = Address.City(id, name)
    }

    /**
     * Nested parts that are null stay null in the result. Arguments are passed by position, so
     * their order must match the Address constructor.
     */
    override fun map(): Address {
        return Address(
            id, name, phone,
            area?.map(),
            block, street, bld, floor, info,
            country?.map(),
            city?.map(),
            receiverName,
            premiumShipping
        )
    }
}
