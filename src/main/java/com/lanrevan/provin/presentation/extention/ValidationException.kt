package com.lanrevan.provin.presentation.extention

/** A field's text broke its rule; [messageKey] is the lookup key of the message to show. */
class ValidationException(val messageKey: String) : Exception(messageKey)
