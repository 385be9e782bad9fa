package app.background.job

/**
 * BackgroundRunScheduler
 *
 * This interface defines the contract for a background operation that can be scheduled.
 */
interface BackgroundRunScheduler {
    /**
     * Executes the background task.
     */
    suspend fun backgroundRun()

    /**
     * The delay after which the next background run should be scheduled, or null if none.
     */
    val scheduleBackgroundRunIn: Long?
}
