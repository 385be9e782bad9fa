package xb

/** One request header, as HeadersGenerator hands it to HeaderInterceptor. */
data class HeaderPair(val name: String, val value: String)
