/*
 * Shows a paged list of SKUs and requests a notify-me for an SKU when its view callback fires. The
 * root view is built with the display width and a handler that sends the SKU id to the view model.
 * Once the view exists, paging data is streamed into the view's adapter. The adapter's load states
 * are then translated into the view's empty, loading, content and error states. Notify triggers
 * from the view model are handled by NotifyTriggerObserver.
 */
package com.lanrevan.provin.presentation.ui.screen.notifyProduct

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import base.NotifyTriggerObserver
import base.ScreenFragment
import com.lanrevan.nzcodebase.extenstions.simpleClassName
import com.lanrevan.provin.presentation.ui.common.paging.PagingExceptions
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import localization.Strings as LocalizedStrings

class NotifyProductFragment : ScreenFragment() {

    override val viewModel: NotifyProductViewModel by viewModel()

    override fun onCreateRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // On API 30 (R) and above, the width comes from the context's display through
        // getRealMetrics. Older versions use the activity's deprecated defaultDisplay. The result
        // is in pixels.
        val width: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val metrics = DisplayMetrics()
            requireContext().display!!.getRealMetrics(metrics)
            metrics.widthPixels
        } else {
            val metrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
            metrics.widthPixels
        }

        // The pixel width is passed as layoutMode.
        return NotifyProductView(
            context = requireContext(),
            layoutMode = width,
            localizationManager = localizationManager
        ) { sku ->
            viewModel.requestNotifyMe(sku.id)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // submitData is a suspend function, so each emission is launched in the view lifecycle
        // scope. That scope is cancelled when the view is destroyed.
        viewModel.skusLiveData.observe(viewLifecycleOwner) { pagingData ->
            viewLifecycleOwner.lifecycleScope.launch {
                (rootView as NotifyProductView?)?.recyclerAdapter?.submitData(pagingData)
            }
        }
        viewModel.notifyTriggerData.observe(viewLifecycleOwner, NotifyTriggerObserver(this))

        (rootView as NotifyProductView?)?.recyclerAdapter?.apply {
            // The empty check runs first. A refresh that has finished with zero items shows the
            // empty state, whatever the source states say.
            addLoadStateListener {
                val rv = rootView as NotifyProductView?
                Log.d(simpleClassName(this), it.toString())
                when {
                    it.refresh is LoadState.NotLoading && itemCount == 0 -> rv?.onEmpty()
                    else -> when (val loadState = it.source.refresh) {
                        is LoadState.Loading -> rv?.showLoading()
                        is LoadState.NotLoading -> rv?.showContent()
                        is LoadState.Error -> {
                            // The error object comes from append, or else from prepend. If neither
                            // is an Error, the refresh error is used.
                            val errorState = it.source.append as? LoadState.Error
                                ?: it.source.prepend as? LoadState.Error
                                ?: loadState
                            // For example, if append holds an Error wrapping ApiErrorException
                            // with a null errorMessage, the view shows an API error with the
                            // generic localized message.
                            val error = errorState?.error
                            if (error is PagingExceptions.ApiErrorException) {
                                rv?.onApiError(
                                    msg = error.errorMessage
                                        ?: LocalizedStrings.genericErrorMessage()
                                )
                            } else {
                                // Any other error type, including errors that are not API
                                // failures, is shown as a network error with retry.
                                rv?.onNetworkError()
                            }
                        }
                    }
                }
            }
        }
    }
}
