/*
 * Handles phone numbers with libphonenumber. It splits an international string into dial code and
 * national number, and checks that number against its region through PhoneNumberChecker. A
 * companion helper turns a leading 00 into +. It also fetches a country digits resource, saves it
 * to the cache directory and parses it with Gson.
 */
package app.common

import android.content.Context
import android.util.Log
import app.files.Fileduplicate
import app.icon.ResourceProvider
import app.model.CountryDigits
import app.model.Phone
import app.model.PhoneValidation
import com.google.i18n.phonenumbers.NumberParseException
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.nzcodebase.extenstions.LogTags
import json.JsonEncoder
import java.io.File
import javax.inject.Inject

class PhoneDigitRepository @Inject constructor(
    private val context: Context,
    private val phoneNumberUtils: PhoneNumberChecker,
    private val modelUtils: JsonEncoder
) {

    fun loadCountryDigits() {
        val countrydigitsFile =
            try {
                val countrydigitsResource = ResourceProvider.getInstance().getResource(
                    "countrydigit",
                    Resource.Type.Other
                )
                val file = File(context.cacheDir, "countrydigit")
                countrydigitsResource.saveTo(file)
                file
            } catch (e: Throwable) {
                null
            }
        val countrydigitsJson = countrydigitsFile?.let { Fileduplicate.StringFromFile(it) }
        if (countrydigitsJson != null) {
            var parsed: Any? = null
            try {
                val type = CountryDigitTypeToken().type
                parsed = modelUtils.gson().fromJson(countrydigitsJson, type)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            val countrydigits = parsed as CountryDigits?
        }
    }

    fun splitPhone(phone: String): Phone? {
        return try {
            // With an empty default region the input must start with + and a dial code, or parse
            // throws; "+4915112345678" gives code "49" and number "15112345678".
            val phoneNumber = phoneNumberUtils.phoneNumberUtil.parse(phone, "")
            Phone(phoneNumber.countryCode.toString(), phoneNumber.nationalNumber.toString())
        } catch (e: NumberParseException) {
            /* You can ignore */
            Log.i(LogTags.tag(this), "splitPhone: ${e.message}")
            // Unparsable input returns null instead of throwing.
            null
        }
    }

    /** Whether [phone] ("+" dial code and number) is a valid number of its dial code's region. */
    fun isValidPhone(phone: String): Boolean = splitPhone(phone)?.let {
        // Any failure in the check, such as a code that is not a number or a parse error, counts
        // as invalid.
        runCatching { phoneNumberUtils.matchesRegion(PhoneValidation(it.code.toInt(), it.number)) }.getOrDefault(false)
    } ?: false

    companion object {
        @Suppress("SameParameterValue")
        fun normalizePhone(phone: String): String {
            // "0044123" becomes "+44123". Strings of three or fewer characters, such as "00" or
            // "001", come back unchanged.
            return if (phone.length > 3 && phone.startsWith("00")) {
                "+" + phone.substring(2, phone.length)
            } else phone
        }
    }
}
