/*
 * Wraps a single Favorite entity so it can be used as a Model.
 */
package app.model

import com.lanrevan.provin.core.entity.Favorite

data class NewList(
    val item: Favorite
): Model
