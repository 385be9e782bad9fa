/*
 * A toast message with its severity; equality and hash use both the message and the type, matching
 * what the data class would generate.
 */
package app.ui.state

data class ToastCommand(val msg: String, val type: ToastType) {
    sealed class ToastType {
        object Info : ToastType()
        object Warning : ToastType()
        object Error : ToastType()
        object Success : ToastType()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ToastCommand) return false

        if (msg != other.msg) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = msg.hashCode()

        // For example, two ("Saved", Info) commands get equal hashes because each ToastType is a
        // single object.
        result = 31 * result + type.hashCode()
        return result
    }
}
