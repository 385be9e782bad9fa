/*
 * Checks whether a dial code and national number form a valid number, using the injected
 * PhoneNumberUtil.
 */
package app.common

import app.model.PhoneValidation
import com.google.i18n.phonenumbers.PhoneNumberUtil
import javax.inject.Inject

class PhoneNumberChecker @Inject constructor(
    val phoneNumberUtil: PhoneNumberUtil
) {
    fun matchesRegion(phoneNumber: PhoneValidation): Boolean {
        val numberToParse = phoneNumber.code.toString() + phoneNumber.number
        // The code's region is the default region for parsing, and a parse failure throws to the
        // caller.
        val parsedNumber = phoneNumberUtil.parse(
            numberToParse,
            phoneNumberUtil.getRegionCodeForCountryCode(phoneNumber.code)
        )

        // The region is taken again from the parsed number, so validity is judged for the region
        // the number itself maps to.
        val regionCode = phoneNumberUtil.getRegionCodeForNumber(parsedNumber)
        return phoneNumberUtil.isValidNumberForRegion(parsedNumber, regionCode)
    }
}
