/*
 * Immutable pair of an action Type and a URL that may be null.
 */
package com.lanrevan.provin.core.entity

import app.model.Model

data class Action(
    val type: Type,
    val url: String?
): Model {

    enum class Type {
        SUCCESS, BANK, UNKNOWN
    }
}
