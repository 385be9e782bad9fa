package app.notification

/**
 * Suspending operations that keep group summary notifications in step with their child
 * notifications.
 */
interface SummaryNotificationHandler {
    suspend fun updatePossibleDependentSummaryOnDismiss(summaryNotificationId: Int)
    suspend fun updateSummaryNotificationAfterChildRemoved(groupId: String, disappearingNotification: Boolean)
    suspend fun clearNotificationOnSummaryClick(groupKey: String)
}
