package app.model

/**
 * The country digit table read from the "countrydigit" resource; the loader reads it whole and
 * keeps no field of it.
 */
class CountryDigits
