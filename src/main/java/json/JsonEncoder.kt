/*
 * Serializes objects to JSON strings with Gson instances created from the supplied builder.
 */
package json

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonIOException
import java.io.IOException
import java.io.StringWriter

class JsonEncoder(private val builder : GsonBuilder){

    /**
     * A new Gson is created on each access, so changes made to the builder apply to later calls.
     */
    val gson: Gson get() {
        return builder.create()
    }

    fun gson(): Gson = gson

    fun toJson(any: Any): String = gson.toJson(any)

    /**
     * Writes through a JsonWriter using the object's runtime class, and rethrows any IOException
     * as Gson's JsonIOException.
     */
    fun toJson2(any: Any): String {
        val type = any.javaClass
        val stringWriter = StringWriter()
        try {
            val jsonWriter = gson.newJsonWriter(stringWriter)
            gson.toJson(any, type, jsonWriter)
        } catch (e: IOException) {
            throw JsonIOException(e)
        }
        return stringWriter.toString()
    }
}
