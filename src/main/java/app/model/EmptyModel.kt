/*
 * A Model with no fields whose toString returns a fixed label; as a plain class it compares by
 * identity.
 */
package app.model

class EmptyModel: Model {
    override fun toString(): String {
        return "EmptyModel()"
    }
}
