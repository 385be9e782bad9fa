/* Plain stand-in for Google Sign-In (Play services are not available here): only the members the app calls. */
package com.google.android.gms.common.api

/**
 * Takes a bare status code, while the real ApiException is built from a Status.
 */
class ApiException(val statusCode: Int) : Exception("status $statusCode")
