/*
 * Lists the snooze durations in minutes, with OFF as 0, and builds each choice's translated title.
 * For example, FIVE_MINUTES gives "5 " followed by the translated "minutes".
 */
package com.lanrevan.provin.core.entity

import localization.Strings

enum class SnoozeTime(val value: Int) {
    OFF(0), TREE_MINUTES(3), FIVE_MINUTES(5), TEN_MINUTES(10), FIFTEEN_MINUTES(15);

    /** The snooze choice's title: "Off", or the minutes. */
    val label: String
        get() = if (this == OFF) Strings.translate("Off") else "$value ${Strings.translate("minutes")}"
}
