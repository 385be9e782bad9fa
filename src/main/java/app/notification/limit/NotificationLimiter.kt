package app.notification.limit

/**
 * Interface for limiting the number of notifications displayed to users.
 */
interface NotificationLimiter {

    /**
     * Clears the oldest notifications that exceed the specified limit.
     *
     * @param limit The maximum number of notifications that should be displayed.
     */
    suspend fun clearOldestOverLimit(limit: Int)

    /**
     * Object containing constants for notification limits.
     */
    object NotificationLimits {

        /**
         * The maximum number of notifications to display at once.
         */
        val maxNumberOfNotifications: Int = 49
    }
}
