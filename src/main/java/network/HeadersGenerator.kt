/*
 * Contract for building per-request headers, request ids and signatures.
 */
package network

import xb.HeaderPair

interface HeadersGenerator {
  fun getHeaders(length: Long?): ArrayList<HeaderPair>
  fun generateRequestId(): String
  fun computeSignature(requestId: String, length: Long?): String
}
