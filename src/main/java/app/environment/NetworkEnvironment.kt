/*
 * An environment exposes its name, an init step and the API base URL.
 */
package app.environment

/** Where the API lives: NetworkEnvironmentImpl answers the base URL the Retrofit services use. */
interface NetworkEnvironment {
    val environmentName: String

    fun init()

    fun getBaseUrl(): String
}
