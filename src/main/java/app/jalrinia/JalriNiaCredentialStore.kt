/*
 * Saves the JalriNia dataset id, endpoint and access key into private SharedPreferences, and
 * writes nothing unless all three are present.
 */
package app.jalrinia

import android.content.Context
import com.facebook.LoggingBehavior
import sdk.Sdk

object JalriNiaCredentialStore {
    val TAG = JalriNiaCredentialStore::class.java.canonicalName
    var isEnabled: Boolean = false

    @JvmStatic
    fun saveCredentials(credentials: HashMap<String, Any?>) {
        val sharedPreferences = Sdk.applicationContext.getSharedPreferences(
            "com.facebook.sdk.JalriNiaSavedCredentials",
            Context.MODE_PRIVATE
        )
            ?: return

        val datasetID = credentials["dataset_id"]
        val endpoint = credentials["endpoint"]
        val accessKey = credentials["access_key"]
        // A missing or null key skips the write entirely, so the stored values are never partly
        // updated.
        if (datasetID != null && endpoint != null && accessKey != null) {
            val editor = sharedPreferences.edit()
            // Values are stored with toString, so a non-string such as the number 7 is saved as
            // "7"; apply writes to disk asynchronously.
            editor.putString("dataset_id", datasetID.toString())
            editor.putString("endpoint", endpoint.toString())
            editor.putString("access_key", accessKey.toString())
            editor.apply()
            // Logging check only; no message is written
            Sdk.isLoggingBehaviorEnabled(LoggingBehavior.APP_EVENTS)
        }
    }
}
