package app.network.connect

import app.network.http.ExchangeCodec
import app.network.http.InterceptorChain
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.connection.RouteException
import java.io.IOException

/**
 * An OkHttp interceptor that obtains a connection for the call and moves execution to the next interceptor.
 *
 * ## Key Responsibilities
 * - Finding a connection through the call's exchange finder and creating its codec
 * - Creating an [Exchange] for the call
 * - Proceeding with the request on a chain that carries the new exchange
 *
 * ## Error Handling
 * - Wraps [IOException] in [RouteException] for connection failures
 * - Throws [IOException("Canceled")][IOException] if the call is canceled
 * - Validates the call's state with precondition checks
 *
 * ## Threading Model
 * - Synchronizes on the call object while checking and updating its state
 */
@Suppress("CyclomaticComplexMethod")
object ConnectInterceptor : Interceptor {
    @Suppress("SwallowedException", "ThrowsCount")
    @Throws(IOException::class)
    override fun intercept(chain: InterceptorChain): Response {
        val realChain = chain
        val exchange = realChain.call

        // Read the call's flags under its lock so the checks see one consistent state.
        synchronized(exchange) {
            check(!exchange.released) { "released" }
            // A call may get an exchange only once; a second pass through here throws
            // IllegalStateException.
            check(!exchange.exchangeFound) { "Check failed." }
            check(!exchange.exchangeRequested) { "Check failed." }
        }

        val exchangeFinder = exchange.exchangeFinder!!
        val connectionTarget = exchange.client

        val codec: ExchangeCodec =
            try {
                val connectionHandler =
                    exchangeFinder.find(realChain.connectTimeout, realChain.readTimeout, realChain.writeTimeout, connectionTarget.pingInterval, realChain.request.method != "GET")

                connectionHandler.newCodec(connectionTarget, chain)
            } catch (e: RouteException) {
                exchangeFinder.trackFailure(e.lastConnectException)
                throw e
            } catch (e: IOException) {
                // Any other I/O failure is recorded and wrapped, so callers see RouteException for
                // all connection setup failures.
                exchangeFinder.trackFailure(e)
                throw RouteException(e)
            }

        val interceptorScopedExchange = Exchange(exchange, exchange.eventListener, exchangeFinder, codec)

        exchange.interceptorScopedExchange = interceptorScopedExchange
        exchange.currentExchange = interceptorScopedExchange

        // The flags are set only after both exchange fields hold the new exchange.
        synchronized(exchange) {
            exchange.exchangeRequested = true
            exchange.exchangeFound = true
        }

        // Checked after the exchange is installed, so a call canceled during connect fails here.
        if (exchange.canceled) throw IOException("Canceled")

        // Later interceptors get a copy of the chain carrying the new exchange.
        return realChain.copy(exchange = interceptorScopedExchange).proceed(chain.request)
    }
}
