/*
 * Pairs a charge id with the Action it carries.
 */
package app.model

import com.lanrevan.provin.core.entity.Action

data class Charge(
    val id: Int,
    val action: Action
): Model
