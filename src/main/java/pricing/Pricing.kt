/*
 * Formats prices for display as a currency symbol, a space and an amount. The amount is converted
 * by an exchange rate. Sku prices prefer the price's own currency and rate over the country's.
 * Plain amounts use only the country.
 */
package pricing

import app.io.util.IoExtensionsKt
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Product
import localization.Strings
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * A sku price as shown: the symbol of the price's exchange currency (else the country's currency),
 * and the amount times the price's exchange rate (else the country's rate, else 1).
 */
fun formatSkuPriceBase(price: Product.Sku.Price, country: Country?): String = format(price.price, price, country)

/** The old (struck-through) price the same way; empty when there is none. */
fun formatSkuPriceSum(price: Product.Sku.Price, country: Country?): String =
    price.oldPrice?.let { format(it, price, country) } ?: ""

private fun format(amount: Double, price: Product.Sku.Price, country: Country?): String {
    // The country's currency is used only when the price carries no exchange currency, and the
    // default symbol only when neither exists.
    val code = price.exchangeCurrency ?: country?.currency
    val symbol = if (code != null) Strings.currencySymbol(code) else Strings.defaultCurrencySymbol()
    // Example: a price of 10 with no exchange rate and a country rate of 3.75 gives 37.5.
    val rate = price.exchangeRate ?: country?.exchangeRate ?: 1.0
    // The pattern keeps up to three decimals and drops trailing zeros, and Locale.ENGLISH forces a
    // dot separator, so 12.5 prints as "12.5" and 4.0 as "4".
    return "$symbol ${DecimalFormat("0.###", DecimalFormatSymbols(Locale.ENGLISH)).format(amount * rate)}"
}

/** An amount in the country's currency: its symbol and the amount times its rate (else 1). */
fun formatAmountInCountry(amount: Double, country: Country?): String {
    // With no country, the default symbol is used and the rate falls back to 1, so the amount is
    // shown unconverted.
    val symbol = country?.currency?.let { Strings.currencySymbol(it) } ?: Strings.defaultCurrencySymbol()
    return "$symbol ${IoExtensionsKt.formatPrice(amount * (country?.exchangeRate ?: 1.0), country?.currency)}"
}
