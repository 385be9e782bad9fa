/*
 * Marker type for the OkHttp interceptors the API services install.
 */
package network

import okhttp3.Interceptor

interface RequestInterceptor : Interceptor
