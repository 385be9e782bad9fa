/*
 * Recognises sockets whose class lives under the conscrypt package prefix and builds an adapter
 * from the nearest OpenSSLSocketImpl class in the socket's class hierarchy.
 */
package app.tls

import javax.net.ssl.SSLSocket

internal class ConscryptSocketAdapterFactory : SocketAdapters.SocketAdapterFactory {
  val packagePrefix: String = "com.google.android.gms.org.conscrypt"

  override fun matchesSocket(sslSocket: SSLSocket): Boolean =
    sslSocket.javaClass.name.startsWith(packagePrefix + ".")

  override fun create(sslSocket: SSLSocket): SocketAdapter {
    // Walk up the class hierarchy of the socket to the OpenSSLSocketImpl class.
    val clazz = generateSequence(sslSocket.javaClass as Class<*>?) { it.superclass }
      .firstOrNull { it.simpleName == "OpenSSLSocketImpl" }
      ?: throw AssertionError("No OpenSSLSocketImpl superclass of socket of type ${sslSocket.javaClass}")

    return ConscryptSocketAdapter(clazz)
  }
}
