package app.inappmessage.state

import com.onesignal.inAppMessages.internal.prompt.impl.InAppMessagePrompt

/**
 * InAppMessageState
 *
 * This class maintains the current state of in-app messages, including:
 * - The ID of any message currently being displayed
 * - Whether the message system is paused
 * - The current prompt being displayed (if any)
 * - Timestamp of last message dismissal
 */
class InAppMessageState {
    /**
     * Every field starts empty or unpaused, so a new instance records no message shown and no
     * prompt.
     */
    var inAppMessageIdShowing: String? = null
    var paused: Boolean = false
    var currentPrompt: InAppMessagePrompt? = null
    /**
     * Stays null until a dismissal time is assigned.
     */
    var lastTimeInAppDismissed: Long? = null
}
