/*
 * Groups three Throwable types naming paging failures: API error with detail, network, empty.
 */
package com.lanrevan.provin.presentation.ui.common.paging

class PagingExceptions {

  class ApiErrorException(val detail: String?) : Throwable("message: $detail")

  class NetworkErrorException : Throwable()

  class EmptyException : Throwable()
}
