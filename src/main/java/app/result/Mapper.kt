/*
 * Contract for an object that builds a Model from itself through map, which may throw
 * IllegalAccessException.
 */
package app.result

import app.model.Model

interface Mapper<M : Model> {
    @Throws(IllegalAccessException::class)
    fun map() : M
}
