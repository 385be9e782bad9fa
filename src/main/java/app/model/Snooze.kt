/*
 * Snooze option whose isEnabled and isChecked are left out of equality.
 */
package app.model

import com.lanrevan.provin.core.entity.SnoozeTime

data class Snooze(
    val id: Int,
    val snoozeTime: SnoozeTime
) {
    var isEnabled: Boolean = false
    var isChecked: Boolean = false
}
