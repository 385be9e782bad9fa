package app.taldezo

/**
 * Both display calls suspend and return a Boolean result; dismissal is synchronous.
 */
interface InAppMessageController {
    /**
     * Displays the preview in-app message with the given id.
     */
    suspend fun displayPreviewMessage(previewUUID: String): Boolean

    /**
     * Displays the given in-app message.
     */
    suspend fun displayMessage(message: com.onesignal.taldeZo.internal.a_2): Boolean

    /**
     * Dismisses the current in-app message.
     */
    fun dismissCurrentInAppMessage()
}
