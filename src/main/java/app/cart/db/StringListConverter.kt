/*
 * Holds a JSON encoder, plus a Gson type token for decoding a List<String>.
 */
package app.cart.db

import com.google.gson.reflect.TypeToken
import json.JsonEncoder

/**
 * Room type converter for the image list, stored as a JSON array.
 */
class StringListConverter(val gsonProvider: JsonEncoder)

class StringListTypeToken : TypeToken<List<String>>()
