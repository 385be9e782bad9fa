/*
 * Reads CountryCode entries from a JSON file with the injected JsonEncoder's Gson: null for a null
 * or empty file, an empty list when parsing throws, otherwise the parsed list; an
 * IllegalArgumentException is logged and also gives null.
 */
package base

import com.google.gson.reflect.TypeToken
import com.lanrevan.nzcodebase.extenstions.LogTags
import android.util.Log
import java.io.File
import json.JsonEncoder
import app.model.CountryCode

class JsonListReader(private val modelUtils: JsonEncoder, private val file:File?){

    private class ClientListType : TypeToken<List<CountryCode>>()

    fun getCountryCodes():List<CountryCode>? = try {
        file?.readText()?.run {
            if(isNotEmpty()) {
                try {
                    modelUtils.gson.fromJson<List<CountryCode>>(this, ClientListType().type)
                } catch (t: Throwable) {
                    arrayListOf()
                }
            } else {
              null
            }
        }
    } catch (e:IllegalArgumentException) {
        Log.e(LogTags.tagOf(this), e.message.toString())
        null
    }
}
