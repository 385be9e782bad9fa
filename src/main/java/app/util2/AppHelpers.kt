/*
 * Formats prices and amounts, chooses among six encoding modes by estimated cost, and provides
 * small helpers for object tags, delays, character checks and signing-certificate hashes. The
 * price formatters share one order for picking the symbol: the price's own currency code, then the
 * country's currency, then a default. They then pass a possibly converted number to formatPrice.
 * chooseCodeSet adds a per-character cost for each mode, using the character predicates, and ranks
 * the totals through findMinCost. No helper keeps state between calls, and the instance method
 * turns a false task result into an ApiException.
 */
package app.util2

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import app.coroutines.DefaultExecutor
import app.coroutines.Delay
import app.io.util.formatPrice
import localization.Strings
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Product
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class AppHelpers : Continuation<Boolean, Any?> {

    companion object {

        @JvmStatic
        inline fun StringBuilder.appendObjectTag(obj: Any?) {
            if (obj == null) {
                append("null")
                return
            }
            var hashTag: String? = obj::class.java.simpleName
            if (hashTag == null || hashTag.isEmpty()) {
                hashTag = obj::class.java.name
                val end = hashTag.lastIndexOf('.')
                // The end > 0 check keeps the whole name when it contains no dot.
                if (end > 0) hashTag = hashTag.substring(end + 1)
            }
            append(hashTag)
            append('{')
            append(Integer.toHexString(System.identityHashCode(obj)))
        }


        /**
         * Rounds each of the six costs up into [best], marks in [counts] every
         * mode that reaches the lowest of them and returns that lowest cost.
         */
        @JvmStatic
        inline fun findMinCost(costs: FloatArray, best: IntArray, counts: ByteArray): Int {
            // counts is only ever incremented below, so it must start cleared; costs, best and
            // counts each need at least six slots.
            Arrays.fill(counts, 0.toByte())
            var minCost = Integer.MAX_VALUE
            for (i in 0..5) {
                best[i] = Math.ceil(costs[i].toDouble()).toInt()
                if (minCost > best[i]) {
                    minCost = best[i]
                    // A lower minimum discards the marks for the old one. For costs 1.2, 2, 2,
                    // 3.5, 1.9, 2 the rounded values are 2, 2, 2, 4, 2, 2, the result is 2 and
                    // counts ends as 1, 1, 1, 0, 1, 1.
                    Arrays.fill(counts, 0.toByte())
                }
                if (minCost == best[i]) counts[i]++
            }
            return minCost
        }

        @JvmStatic
        fun Product.Sku.Price.formatOldPrice(country: Country?): String {
            val amount = oldPrice
            val code = currencyCode
            val multiplier = rate
            val currency = country?.currency
            val symbol = when {
                code != null -> Strings.currencySymbol(code)
                currency != null -> Strings.currencySymbol(currency)
                else -> Strings.defaultCurrencySymbol()
            }
            val formatted = if (multiplier != null) {
                amount?.let { formatPrice(multiplier * it, country?.currency) }
            } else {
                amount?.let { formatPrice(it * (country?.exchangeRate ?: 1.0), country?.currency) }
            }
            return "$symbol $formatted"
        }

        @JvmStatic
        fun formatAmount(amount: Double, country: Country?): String {
            val currency = country?.currency
            val symbol = if (currency != null) {
                Strings.currencySymbol(currency)
            } else {
                Strings.defaultCurrencySymbol()
            }
            return "$symbol ${formatPrice(amount * (country?.exchangeRate ?: 1.0), country?.currency)}"
        }

        @JvmStatic
        fun Product.Sku.Price.formatCurrentPrice(country: Country?): String {
            val code = currencyCode
            val multiplier = rate
            return if (multiplier != null) {
                val currency = country?.currency
                val symbol = when {
                    code != null -> Strings.currencySymbol(code)
                    currency != null -> Strings.currencySymbol(currency)
                    else -> Strings.defaultCurrencySymbol()
                }
                "$symbol ${formatPrice(multiplier * price, country?.currency)}"
            } else {
                val currency = country?.currency
                val symbol = when {
                    code != null -> Strings.currencySymbol(code)
                    currency != null -> Strings.currencySymbol(currency)
                    else -> Strings.defaultCurrencySymbol()
                }
                "$symbol ${formatPrice(price * (country?.exchangeRate ?: 1.0), country?.currency)}"
            }
        }

        @JvmStatic
        fun formatLocalAmount(amount: Double, country: Country?): String {
            val currency = country?.currency
            val symbol = if (currency != null) Strings.currencySymbol(currency) else Strings.defaultCurrencySymbol()
            return "$symbol ${formatPrice(amount, country?.currency)}"
        }

        @JvmStatic
        suspend fun delay(timeMillis: Long) {
            if (timeMillis <= 0) return // don't delay
            return suspendCancellableCoroutine sc@{ cont: CancellableContinuation<Unit> ->
                if (timeMillis < Long.MAX_VALUE) {
                    val delay = cont.context[ContinuationInterceptor] as? Delay
                    (delay ?: DefaultExecutor).scheduleResumeAfterDelay(timeMillis, cont)
                }
            }
        }

        @JvmStatic
        fun Char.throwIllegalChar() {
            val hex = "0000" + Integer.toHexString(this.code)
            throw IllegalArgumentException(
                "Illegal character: " + this + " (0x" + hex.substring(hex.length - 4) + ")"
            )
        }

        @JvmStatic
        fun Char.isHighLatin1() = this in '\u0080'..'\u00ff'

        @JvmStatic
        fun Char.isAlphanumericOrSpecial() = this == '\r' || this == '*' || this == '>' || this == ' ' || this in '0'..'9' || this in 'A'..'Z'

        /**
         * Looks ahead in [msg] from [p] and returns the index (0..5) of the
         * encoding mode with the lowest estimated cost.
         */
        @JvmStatic
        fun chooseCodeSet(msg: String, p: Int, lastMode: Int): Int {
            // Past the end there is nothing to weigh, so the current mode is kept.
            if (p >= msg.length) return lastMode
            // Switching into another mode starts at a higher cost when lastMode is not 0, and
            // staying in lastMode is then made free.
            val costs = if (lastMode == 0) {
                floatArrayOf(
                    0f,
                    1f,
                    1f,
                    1f,
                    1f,
                    1.25f
                )
            } else {
                floatArrayOf(
                    1f,
                    2f,
                    2f,
                    2f,
                    2f,
                    2.25f
                )
            }
            costs[lastMode] = 0f
            var idx = 0
            // Each pass adds one more character's cost to all six totals, so costs[i] estimates
            // encoding msg from p in mode i.
            while (p + idx < msg.length) {
                val c = msg[p + idx]
                ++idx
                when {
                    c in '0'..'9' -> {
                        // Digits add half a unit, so two digits share one; other characters first
                        // round the total up. For "12A" the total goes 0.5, then 1.0, then
                        // ceil(1.0)+1 = 2.
                        costs[0] += 0.5f
                    }
                    c.isHighLatin1() -> {
                        costs[0] = Math.ceil(costs[0].toDouble()).toFloat() + 2
                    }
                    else -> {
                        costs[0] = Math.ceil(costs[0].toDouble()).toFloat() + 1
                    }
                }
                when {
                    // Modes 1 and 2 charge 2/3 for space, digits and their own letter case (upper
                    // for 1, lower for 2), 8/3 for 0x80..0xFF and 4/3 for everything else.
                    c == ' ' || c in '0'..'9' || c in 'A'..'Z' -> {
                        costs[1] += 0.6666667f
                    }
                    c.isHighLatin1() -> {
                        costs[1] += 2.6666667f
                    }
                    else -> {
                        costs[1] += 1.3333334f
                    }
                }
                when {
                    c == ' ' || c in '0'..'9' || c in 'a'..'z' -> {
                        costs[2] += 0.6666667f
                    }
                    c.isHighLatin1() -> {
                        costs[2] += 2.6666667f
                    }
                    else -> {
                        costs[2] += 1.3333334f
                    }
                }
                when {
                    c.isAlphanumericOrSpecial() -> {
                        costs[3] += 0.6666667f
                    }
                    c.isHighLatin1() -> {
                        costs[3] += 4.3333335f
                    }
                    else -> {
                        costs[3] += 3.3333333f
                    }
                }
                when {
                    // Mode 4 favours ' ' through '^' at 3/4 each, and mode 5 charges a flat 1 per
                    // character.
                    c in ' '..'^' -> {
                        costs[4] += 0.75f
                    }
                    c.isHighLatin1() -> {
                        costs[4] += 4.25f
                    }
                    else -> {
                        costs[4] += 3.25f
                    }
                }
                costs[5] += 1f

                // From the fourth character on, each step may decide early; otherwise the loop
                // runs to the end of msg.
                if (idx >= 4) {
                    val best = IntArray(6)
                    val counts = ByteArray(6)
                    findMinCost(costs, best, counts)
                    var minCount = 0
                    for (i in 0..5) {
                        minCount += counts[i].toInt()
                    }
                    // Mode 0 wins only when it is strictly below all others, and mode 5 wins as
                    // soon as it drops below mode 0.
                    if (best[0] < best[5] &&
                        best[0] < best[1] &&
                        best[0] < best[2] &&
                        best[0] < best[3] &&
                        best[0] < best[4]
                    ) {
                        return 0
                    }
                    if (best[5] < best[0]) {
                        return 5
                    }
                    // This point is reached with mode 0 at the minimum but not alone. If none of
                    // modes 1 to 4 shares that minimum, the tie is with mode 5, which is chosen.
                    if (counts[1] + counts[2] + counts[3] + counts[4] == 0) {
                        return 5
                    }
                    // A sole minimum in mode 4, 2 or 3 is returned, checked in that order; a sole
                    // minimum in mode 1 must still pass the margin test below.
                    if (minCount == 1 && counts[4] > 0) {
                        return 4
                    }
                    if (minCount == 1 && counts[2] > 0) {
                        return 2
                    }
                    if (minCount == 1 && counts[3] > 0) {
                        return 3
                    }
                    // Mode 1 needs a lead of more than one unit over modes 0, 5, 4 and 2. For
                    // "ABCD" with lastMode 1 the rounded costs are 5, 3, 8, 5, 5, 7; no earlier
                    // test fires, 3 + 1 is below 5, 7, 5 and 8, and 3 < 5, so the result is 1.
                    if (best[1] + 1 < best[0] && best[1] + 1 < best[5] &&
                        best[1] + 1 < best[4] && best[1] + 1 < best[2]
                    ) {
                        if (best[1] < best[3]) {
                            return 1
                        }
                        if (best[1] == best[3]) {
                            // On a tie with mode 3, the text ahead decides: a CR, '*' or '>' picks
                            // mode 3, while any character outside mode 3's cheap set, or the end
                            // of msg, picks mode 1.
                            var p1 = p + idx + 1
                            while (p1 < msg.length) {
                                val tc = msg[p1]
                                if (tc == '\r' || tc == '*' || tc == '>') {
                                    return 3
                                }
                                if (!tc.isAlphanumericOrSpecial()) {
                                    break
                                }
                                ++p1
                            }
                            return 1
                        }
                    }
                }
            }
            // The message ended without an early decision. A tie at the minimum goes to mode 0
            // first, and a sole minimum goes to 5, 4, 2 or 3. Anything else, including ties among
            // the other modes, goes to mode 1.
            val best = IntArray(6)
            val counts = ByteArray(6)
            val minCost = findMinCost(costs, best, counts)
            var minCount = 0
            for (i in 0..5) {
                minCount += counts[i].toInt()
            }
            if (best[0] == minCost) {
                return 0
            }
            if (minCount == 1 && counts[5] > 0) {
                return 5
            }
            if (minCount == 1 && counts[4] > 0) {
                return 4
            }
            if (minCount == 1 && counts[2] > 0) {
                return 2
            }
            return if (minCount == 1 && counts[3] > 0) {
                3
            } else 1
        }

        /**
         * Base64 SHA-1 digests of the app's signing certificates joined by ':',
         * or an empty string when they cannot be read.
         */
        @JvmStatic
        fun getSigningHash(context: Context): String {
            var hash = ""
            try {
                val packageManager = context.packageManager
                val packageName = context.packageName
                val flags = PackageManager.GET_SIGNATURES
                val packageInfo = packageManager.getPackageInfo(packageName, flags)
                val signatures = packageInfo.signatures

                val signatureBuilder = StringBuilder()

                val md = MessageDigest.getInstance("SHA1")
                // digest() resets md after each signature, so every certificate is hashed on its
                // own rather than chained onto the previous ones.
                for (signature in signatures) {
                    md.update(signature.toByteArray())
                    signatureBuilder.append(Base64.encodeToString(md.digest(), Base64.DEFAULT))
                    signatureBuilder.append(":")
                }
                // Removes the ':' left after the last entry; with no signatures the builder is
                // empty and left as is.
                if (signatureBuilder.isNotEmpty()) signatureBuilder.setLength(signatureBuilder.length - 1)
                hash = signatureBuilder.toString()
            } catch (ignored: PackageManager.NameNotFoundException) {

            } catch (ignored: NoSuchAlgorithmException) {

            }
            return hash
        }
    }

    @Throws(ApiException::class)
    override fun then(task: Task<Boolean>): Any? {
        if (!task.result) {
            throw ApiException(Status(13, null, "listener already unregistered"))
        }
        return null
    }
}
