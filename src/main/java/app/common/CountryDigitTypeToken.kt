/*
 * Subclassing TypeToken keeps the nullable CountryDigits type available for Gson parsing.
 */
package app.common

import app.model.CountryDigits
import com.google.gson.reflect.TypeToken

class CountryDigitTypeToken : TypeToken<CountryDigits?>()
