/*
 * Supplies the network layer's environment name and base URL, both fixed to the PRODUCTION entry
 * of Type. Only the base URL can be replaced, through a JVM system property that is read again on
 * every call.
 */
package com.lanrevan.provin.data.network.generator

import android.util.Log
import app.common.AndroidParameterUtils
import app.environment.NetworkEnvironment
import app.io.util.IoExtensionsKt.confString
import app.prefs.SessionStore
import com.lanrevan.nzcodebase.extenstions.LogTags

class NetworkEnvironmentImpl(
  private val settingRepository: SessionStore,
  private val androidParameterUtils: AndroidParameterUtils
) : NetworkEnvironment {

  override val environmentName: String
    get() {
      // The choice of entry is fixed here. The log line prints the entry through Type.toString.
      val environment = Type.PRODUCTION
      Log.d(LogTags.tagOf(this), environment.toString())
      return environment.label
    }

  override fun init() {
  }

  override fun getBaseUrl(): String {
    val environment = Type.PRODUCTION
    Log.d(LogTags.tagOf(this), environment.toString())
    // The setting provin.baseUrl, when given, is the whole base URL (e.g. the stand-in server's).
    return System.getProperty("provin.baseUrl") ?: environment.url
  }

  enum class Type(
    val label: String,
    val url: String
  ) {
    /**
     * Each url is computed once, when the enum class is first initialized, and is kept in a val.
     */
    STAGE("Stage", "https://" + confString("\$dev.endpoint", "api.stage.backend.example")),
    PRODUCTION("Production", "https://" + confString("\$endpoint", "api.backend.example")),
    DEVELOPMENT("Development", "https://" + confString("\$dev.endpoint", "api.dev.backend.example"));

    /**
     * Gives Environment{type='<label>', url='<url>'} for the debug logs.
     */
    override fun toString(): String = "Environment{" +
      "type='" + label + '\'' +
      ", url='" + url + '\'' +
      '}'

    companion object
  }
}
