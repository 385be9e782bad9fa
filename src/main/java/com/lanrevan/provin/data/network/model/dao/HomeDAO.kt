/*
 * Turns the home-screen JSON into section objects and maps them to the Home model. Gson fills
 * HomeDAO from an "items" array. ItemDeserializer reads one section element: it takes the "type"
 * string, chooses the concrete DataTypeDAO list type for that tag, and deserializes "items" with
 * it. Item.map() then casts each element back to the class chosen for the same tag, so getType and
 * map must stay in step for every Type case. Header and smart suggestion are optional and become
 * null when they cannot be read.
 */
package com.lanrevan.provin.data.network.model.dao

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.lanrevan.provin.data.network.model.dao.DataTypeDAO.BannerDAO
import com.lanrevan.provin.data.network.model.dao.DataTypeDAO.BloodProductDAO
import com.lanrevan.provin.data.network.model.dao.DataTypeDAO.BrandDAO
import com.lanrevan.provin.data.network.model.dao.DataTypeDAO.CategoryDAO
import com.lanrevan.provin.data.network.model.dao.DataTypeDAO.NutritionistDAO
import com.lanrevan.provin.data.network.model.dao.DataTypeDAO.ProductDAO
import com.lanrevan.provin.data.network.model.dao.DataTypeDAO.UnknownDAO
import app.result.Mapper
import app.model.Home
import com.google.gson.annotations.SerializedName as JsonKey

data class HomeDAO(
    @JsonKey("items")
    val items: List<Item>
) : Mapper<Home> {

    /**
     * Sections are mapped in their original order. A failing cast in any one section propagates
     * and aborts the whole mapping.
     */
    override fun map() = Home(items.map { it.map() })

    /**
     * Item carries no JsonKey annotations. ItemDeserializer fills it by reading the "type",
     * "header", "layout", "smart_suggestion" and "items" keys by name.
     */
    data class Item(
        val type: Type,
        val header: HeaderDAO?,
        val layout: String,
        val smartSuggestion: SmartSuggestionDAO?,
        val items: List<DataTypeDAO>
    ) : Mapper<Home.Section> {

        data class SmartSuggestionDAO(
            @JsonKey("background_color")
            val backgroundColor: String,
            @JsonKey("name")
            val name: String?
        ) : Mapper<Home.Section.SmartSuggestion> {
            override fun map(): Home.Section.SmartSuggestion {
                return Home.Section.SmartSuggestion(backgroundColor, name)
            }
        }

        data class HeaderDAO(
            @JsonKey("title")
            val title: String,
            @JsonKey("more")
            val more: MoreDAO?
        ) : Mapper<Home.Section.Header> {
            /**
             * A null MoreDAO stays null in the resulting Header.
             */
            override fun map(): Home.Section.Header =
                Home.Section.Header(title, more?.map())

            data class MoreDAO(
                @JsonKey("title")
                val title: String,
                @JsonKey("action")
                val action: String?
            ) : Mapper<Home.Section.Header.More> {
                override fun map(): Home.Section.Header.More {
                    return Home.Section.Header.More(title, action)
                }
            }
        }

        // Each branch casts the elements to the DAO class that getType picked for the same type,
        // so a mismatch throws ClassCastException. Only PRODUCT passes the smart suggestion
        // through. UNKNOWN drops its items and keeps only the header.
        override fun map(): Home.Section {
            return when (type) {
                Type.BANNER -> Home.Section.Banners(header?.map(), items.map { (it as BannerDAO).map() })
                Type.CATEGORY -> Home.Section.Categories(header?.map(), items.map { (it as CategoryDAO).map() })
                Type.BRAND -> Home.Section.Brands(header?.map(), items.map { (it as BrandDAO).map() })
                Type.PRODUCT -> Home.Section.Products(
                    header?.map(),
                    smartSuggestion?.map(),
                    items.map { (it as ProductDAO).map() })
                Type.NUTRITIONIST ->
                    Home.Section.Nutritionists(header?.map(), items.map { (it as NutritionistDAO).map() })
                Type.BLOOD_TEST -> Home.Section.BloodTests(header?.map(), items.map { (it as BloodProductDAO).map() })
                Type.UNKNOWN -> Home.Section.Unknown(header?.map())
            }
        }

        // title is the wire string: fromString matches against it and toString returns it.
        enum class Type(
            private val title: String
        ) {
            BANNER("banner"),
            CATEGORY("category"),
            BRAND("brand"),
            PRODUCT("product"),
            NUTRITIONIST("nutritionist"),
            BLOOD_TEST("blood_test"),
            UNKNOWN("unknown");

            override fun toString(): String {
                return title
            }

            companion object {
                /**
                 * The match is exact and case-sensitive. For example, "Banner" or "video" both
                 * fall back to UNKNOWN instead of throwing.
                 */
                fun fromString(input: String): Type {
                    return values()
                        .firstOrNull { input == it.title } ?: UNKNOWN
                }
            }
        }
    }


    class ItemDeserializer : JsonDeserializer<Item> {

        private fun getHeaderDAO(json: JsonElement, context: JsonDeserializationContext): Item.HeaderDAO? {
            // Any failure gives null instead of failing the section. This covers a value that is
            // not an object, such as a JSON null (where asJsonObject throws), or an object Gson
            // cannot turn into HeaderDAO.
            return try {
                (json.asJsonObject)?.let {
                    context.deserialize<Item.HeaderDAO>(
                        it,
                        object : TypeToken<Item.HeaderDAO>() {}.type
                    )
                }
            } catch (throwable: Throwable) {
                null
            }
        }

        private fun getSmartSuggestionDAO(json: JsonElement, context: JsonDeserializationContext): Item.SmartSuggestionDAO? {
            // Same tolerance as the header: an unreadable "smart_suggestion" value becomes null.
            return try {
                (json.asJsonObject)?.let {
                    context.deserialize<Item.SmartSuggestionDAO>(
                        it,
                        object : TypeToken<Item.SmartSuggestionDAO>() {}.type
                    )
                }
            } catch (throwable: Throwable) {
                null
            }
        }


        /**
         * Each anonymous TypeToken subclass keeps its generic list argument at runtime. This lets
         * Gson build the concrete DAO subclass for each element instead of the abstract
         * DataTypeDAO.
         */
        private fun getType(type: Item.Type) = when (type) {
            Item.Type.BANNER -> object : TypeToken<List<BannerDAO>>() {}.type
            Item.Type.CATEGORY -> object : TypeToken<List<CategoryDAO>>() {}.type
            Item.Type.BRAND -> object : TypeToken<List<BrandDAO>>() {}.type
            Item.Type.PRODUCT -> object : TypeToken<List<ProductDAO>>() {}.type
            Item.Type.NUTRITIONIST -> object : TypeToken<List<NutritionistDAO>>() {}.type
            Item.Type.BLOOD_TEST -> object : TypeToken<List<BloodProductDAO>>() {}.type
            Item.Type.UNKNOWN -> object : TypeToken<List<UnknownDAO>>() {}.type
        }

        override fun deserialize(json: JsonElement, typeOfT: java.lang.reflect.Type, context: JsonDeserializationContext): Item {
            // Unlike header, "type" is required and must be a string; reading it outside any try
            // lets a bad value fail the whole section.
            val type = Item.Type.fromString(json.asJsonObject["type"].asString)
            val header = getHeaderDAO(json.asJsonObject["header"], context)
            val jsonItems: JsonElement = json.asJsonObject["items"]
            val jsonType = getType(type)
            // A non-array "items", such as an object or a JSON null, fails the section with
            // IllegalStateException. An empty array gives an empty list.
            val items: List<DataTypeDAO> =
                if (jsonItems is JsonArray) {
                    context.deserialize(jsonItems, jsonType)
                } else {
                    throw IllegalStateException("Not a JSON Array: $jsonItems")
                }
            val smartSuggestion = getSmartSuggestionDAO(json.asJsonObject["smart_suggestion"], context)
            // layout is required as a string. It is stored on Item, but map() does not use it.
            val layout = json.asJsonObject["layout"].asString
            return Item(type, header, layout, smartSuggestion, items)
        }
    }
}
