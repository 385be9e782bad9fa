package app.background.job

/**
 * BackgroundJobService
 *
 * This interface provides functionality for running background services,
 * canceling them and controlling job rescheduling.
 */
interface BackgroundJobService {
    /**
     * Flag indicating whether the job needs to be rescheduled.
     */
    var needsJobReschedule: Boolean

    /**
     * Executes the background services.
     */
    suspend fun runBackgroundServices()

    /**
     * Cancels the background services.
     *
     * @return whether the cancellation succeeded
     */
    fun cancelRunBackgroundServices(): Boolean
}
