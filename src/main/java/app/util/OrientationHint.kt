/*
 * Gives l_2 an empty a and shares a one-entry orientation attribute array.
 */
package app.util

import io.sentry.hints.l_2

public open class OrientationHint : l_2 {
    override fun a() {
    }


    companion object {
        @JvmField
        val ORIENTATION_ATTRS: IntArray? = intArrayOf(android.R.attr.orientation)
    }
}
