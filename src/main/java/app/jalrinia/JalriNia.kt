/*
 * Keeps in-memory state for one JalriNia destination, where initialize stores the dataset id, URL
 * and access key and starts an empty event list. initialize must run before transformedEvents is
 * read, because that property is lateinit.
 */
package app.jalrinia

import com.facebook.LoggingBehavior
import java.net.HttpURLConnection
import sdk.Sdk

object JalriNia {

      data class JalriNiaCredentials(
        val datasetID: String,
        val jalriNiaURL: String,
        val accessKey: String,
    )

    var credentials: JalriNiaCredentials? = null

    lateinit var transformedEvents: MutableList<Map<String, Any>>
    @JvmField
    var eventCount = 0
    private val successStatusCodes =
        hashSetOf(
            HttpURLConnection.HTTP_OK,
            HttpURLConnection.HTTP_ACCEPTED
        )
    private val retryStatusCodes =
        hashSetOf(
            HttpURLConnection.HTTP_UNAVAILABLE,
            HttpURLConnection.HTTP_GATEWAY_TIMEOUT,
            429 // Too many requests
        )

    @JvmStatic
    fun initialize(datasetID: String, jalriNiaURL: String, accessKey: String) {
        // Logging check only; no message is written
        Sdk.isLoggingBehaviorEnabled(LoggingBehavior.APP_EVENTS)
        // Calling initialize again replaces the credentials and discards any collected events, but
        // eventCount is left unchanged.
        credentials = JalriNiaCredentials(datasetID, jalriNiaURL, accessKey)
        transformedEvents = mutableListOf()
    }
}
