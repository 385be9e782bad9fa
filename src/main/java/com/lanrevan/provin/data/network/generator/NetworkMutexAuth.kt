/*
 * Obtains a device authentication from DeviceService and writes the token and freshId into
 * SessionStore. A mutex makes concurrent callers run one request at a time. A caller that waited
 * while another refreshed receives that caller's result instead of sending a new request.
 * deviceAuthService must be set before the first call. A failure, or a response whose meta code is
 * not 200, yields null.
 */
package com.lanrevan.provin.data.network.generator

import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.util.Log
import api.DeviceService
import api.request.DeviceAuthDTO as DeviceAuth
import app.coroutines.CoroutineUtils
import app.device.DeviceCapacityUtils
import app.device.InstallIdProvider
import app.model.Authentication
import app.model.Token
import app.prefs.SessionStore
import com.lanrevan.nzcodebase.extenstions.LogTags
import kotlinx.coroutines.sync.withLock

class NetworkMutexAuth(
  private val settingRepository: SessionStore,
  private val uuidUtils: InstallIdProvider,
  private val deviceCapacityUtils: DeviceCapacityUtils
) {

  private val mutex = CoroutineUtils.newMutex()
  /**
   * Holds the last successful result. It is compared by reference to tell whether another caller
   * replaced it during the wait for the lock.
   */
  private var cachedAuth: Authentication? = null

  var deviceAuthService: DeviceService? = null

  suspend fun deviceAuthentication(): Authentication? {
    if (deviceAuthService == null) throw IllegalStateException("Set mDeviceAuthService first!")
    // Snapshot taken before locking. If cachedAuth is unchanged when the lock is acquired,
    // including when it is still null, a new request is sent.
    val seenAuth = cachedAuth
    mutex.withLock {
      // A result obtained by another caller while this one waited is returned; otherwise a new
      // token is requested.
      cachedAuth?.takeIf { it !== seenAuth }?.let {
        return it
      }
      try {
        val authResponse = deviceAuthService?.authDevice(
          DeviceAuth(
            DeviceAuth.CarrierDTO(),
            DeviceAuth.DeviceDTO(
              capacity = try {
                // Total size of the system partition in GB
                val stat = StatFs(Environment.getRootDirectory().absolutePath)
                // Dividing by 1073741824 (1024³) converts bytes to GiB. For example, 4096-byte
                // blocks × 1,048,576 blocks gives "4.0G".
                val sizeInGb = (stat.blockSizeLong * stat.blockCountLong).toFloat() / 1073741824L
                "${sizeInGb}G"
              } catch (e: Exception) {
                // A StatFs failure sends a null capacity instead of aborting the authentication.
                null
              },
              name = Build.MODEL,
              platform = "Android",
              uid = uuidUtils.getOrCreateInstallId(),
              freshId = settingRepository.getFreshId()
            ),
            DeviceAuth.OsDTO()
          )
        )?.takeIf {
          // Only code 200 is accepted. Otherwise nothing is stored and null is returned. A null
          // data field throws, and the catch below turns that into null too.
          it.meta?.code == 200
        }?.let { it.data!!.map() } ?: return null

        val token = authResponse.token
        val freshId = authResponse.freshId

        // logout runs before saveToken, so whatever it clears is cleared before the new token is
        // written.
        if (token.accessType is Token.TokenType.PublicToken) {
          settingRepository.logout()
        }
        settingRepository.saveToken(token)
        Log.i(LogTags.tagOf(this), "freshId: $freshId")
        // A null freshId keeps the previously stored one.
        if (freshId != null) settingRepository.setFreshId(freshId)
        cachedAuth = authResponse
        return authResponse
      } catch (e: Throwable) {
        // Any exception is logged and gives null. cachedAuth keeps its earlier value.
        Log.e(LogTags.tagOf(this), e.message.toString())
        return null
      }
    }
  }
}
