package format

import app.io.util.IoExtensionsKt

/** The amount with three decimals, as IoExtensionsKt.formatThreeDecimals gives it. */
fun Double.formatThreeDecimals(): String = IoExtensionsKt.formatThreeDecimals(this)
