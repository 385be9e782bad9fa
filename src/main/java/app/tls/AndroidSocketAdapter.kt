/*
 * Adapts TLS sockets through the android.net.ssl platform API. It reports itself available only on
 * Android at SDK 29 or later, reads the negotiated ALPN protocol and writes the requested protocol
 * names into the socket's parameters.
 */
package app.tls

import android.annotation.SuppressLint
import android.net.ssl.SSLSockets
import android.os.Build
import app.net.RuntimePlatform
import java.io.IOException
import javax.net.ssl.SSLSocket
import okhttp3.Protocol

@SuppressLint("NewApi")
internal class AndroidSocketAdapter() : SocketAdapter {
  override fun isSupported(sslSocket: SSLSocket): Boolean {
    return SSLSockets.isSupportedSocket(sslSocket)
  }

  override val isAvailable: Boolean
    get() = RuntimePlatform.isAndroid() && Build.VERSION.SDK_INT >= 29

  @SuppressLint("NewApi")
  override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
    val protocol = sslSocket.applicationProtocol

    // An empty protocol string is treated like null, so callers get null in both cases.
    return if (protocol.isNullOrEmpty()) null else protocol
  }

  @SuppressLint("NewApi")
  override fun configureTls(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>,
  ) {
    try {
      SocketSetup.prepare(sslSocket)
      val sslParameters = sslSocket.sslParameters

      sslParameters.applicationProtocols =
        RuntimePlatform.alpnProtocolNames(protocols).toTypedArray()

      sslSocket.sslParameters = sslParameters
    } catch (iae: IllegalArgumentException) {
      // An IllegalArgumentException from the platform is rethrown as an IOException, so callers
      // handle it as an I/O failure.
      throw IOException("Android internal error", iae)
    }
  }
}
