/*
 * Builds log tags from an object's simpleClassName, and uses "null" for a null object. Every
 * function and extension here goes through tagOf, so a change to tagOf changes all of them.
 */
package com.lanrevan.nzcodebase.extenstions

/** Log tags: the simple class name of the object that logs. */
object LogTags {
    @JvmStatic
    fun tagOf(any: Any?): String = any?.simpleClassName ?: "null"

    @JvmStatic
    fun tag(any: Any?): String = tagOf(any)

    @JvmStatic
    fun getTag(any: Any?): String = tagOf(any)

    @JvmStatic
    fun logTag(any: Any?): String = tagOf(any)
}

/** The log tag of the object, read as a property. */
val Any.logTag: String get() = LogTags.tagOf(this)

/** The log tag of the receiver. */
fun Any.tag(): String = LogTags.tagOf(this)

/** The log tag of the object, for callers that call it. */
fun Any.logTag(): String = LogTags.tagOf(this)

/** The object's simple class name, as used in tags and messages. */
fun Any.toTagName(): String = LogTags.tagOf(this)
