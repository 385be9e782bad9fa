/*
 * Shows a page in a WebView under a toolbar, in one stacked container shared with a loading view
 * and an error view. loadPage sets the title, decodes a base64-looking URL, moves the scheme to
 * https and loads it. The inner client then drives the visible state: a page start shows loading,
 * an error shows the network error view, and a finished page shows content unless an error is
 * already up. Navigations are reported to urlListener but still loaded by the WebView itself.
 */
package com.lanrevan.provin.presentation.ui.screen.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build.VERSION_CODES
import android.util.Base64
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import ui.listeners.LayoutParamsFactory
import ui.listeners.LayoutParamsFactory3
import base.ListStateView
import localization.LocalizationManager
import app.ui.card.ErrorView
import app.ui.card.LoadingView
import widget.ToolbarWidgets.ToolbarView

/**
 * 웹뷰 화면 레이아웃 정의
 */
@SuppressLint("ViewConstructor")
open class WebViewView(
    context: Context,
    private val localizationManager: LocalizationManager,
    private val urlListener: ((String?) -> Unit)?,
    override val retryAction: () -> Unit
) : LinearLayout(context), ListStateView {

    /**
     * Last title given to setActionBarTitle; while it is null, onPageFinished takes the title from
     * the loaded page.
     */
    private var title: String? = null

    protected val toolbar = ToolbarView(context, localizationManager)
    private val stateView: ErrorView
    private val loadingView: LoadingView
    private val webView: WebView

    init {
        orientation = VERTICAL

        addView(toolbar, LayoutParamsFactory.matchWidthWrapHeight())

        val container = FrameLayout(context)
        webView = WebView(context).apply {
            webViewClient = WebViewClientImpl()
            settings.javaScriptEnabled = true
            // Pages are always fetched from the network, never from the WebView cache.
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.setSupportZoom(false)
        }
        container.addView(webView, LayoutParamsFactory3.matchParent())

        stateView = ErrorView(context).also {
            it.visibility = View.GONE
        }
        // In a FrameLayout, children added later draw above earlier ones, so the error and loading
        // views cover the WebView when shown.
        container.addView(stateView, LayoutParamsFactory3.matchParent())

        loadingView = LoadingView(context)
        container.addView(loadingView, LayoutParamsFactory3.matchParent())

        addView(container, LayoutParamsFactory.matchWidthFillHeight())
    }

    override fun showApiError(msg: String) {
        webView.visibility = View.GONE
        loadingView.visibility = View.GONE
        stateView.visibility = View.VISIBLE
        // Retry in every error state calls the same retryAction supplied by the caller.
        stateView.setApiError {
            retryAction()
        }
    }

    override fun showLoading() {
        webView.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
        stateView.visibility = View.GONE
    }

    override fun showContent() {
        webView.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
        stateView.visibility = View.GONE
    }

    override fun showEmpty() {
        webView.visibility = View.GONE
        loadingView.visibility = View.GONE
        stateView.visibility = View.VISIBLE
        stateView.setEmptyWhenShouldNotHappen {
            retryAction()
        }
    }

    override fun showNetworkError() {
        webView.visibility = View.GONE
        loadingView.visibility = View.GONE
        stateView.visibility = View.VISIBLE
        stateView.setNetworkError {
            retryAction()
        }
    }

    fun loadPage(title: String?, url: String) {
        setActionBarTitle(title)

        /**
         * Base64 디코딩
         */
        val decodedUrl = when (Regex("""^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)?${'$'}""").matches(url)) {
            // Taken only when the whole string is base64: a length that is a multiple of four,
            // only A-Z, a-z, 0-9, + and /, and at most two trailing =; an ordinary URL fails on
            // its ':' and passes through at 121.
            true -> {
                // Kotlin reads the decoded bytes as UTF-8.
                String(Base64.decode(url, Base64.DEFAULT))
            }
            else -> {
                url
            }
        }

        /**
         * https로 시작하지 않으면 http를 https로 바꿈
         */
        val processedUrl = if (!decodedUrl.startsWith("https")) decodedUrl.replaceFirst("http", "https") else decodedUrl
        webView.loadUrl(processedUrl)
    }

    /**
     * 웹뷰 클라이언트
     */
    inner class WebViewClientImpl : WebViewClient() {

        /**
         * Both overloads only notify urlListener and return false, so the WebView goes on to load
         * the URL itself.
         */
        @RequiresApi(VERSION_CODES.M)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            urlListener?.invoke(request?.url.toString())
            return false
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            urlListener?.invoke(url)
            return false
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // showLoading also hides any earlier error view, so a new load can end with its page
            // shown.
            showLoading()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // onPageFinished fires after a failed load too, so an error view set by
            // onReceivedError must not be replaced by content here.
            if (stateView.visibility != View.VISIBLE) showContent()

            if (title == null) {
                // Storing the page title also makes title non-null, so later pages keep this one.
                setActionBarTitle(view?.title)
            }
        }

        /**
         * A load error of the page itself replaces it with the network error view; a failed
         * sub-resource leaves the page shown.
         */
        @RequiresApi(VERSION_CODES.M)
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // A null request is treated as the main frame.
            if (request?.isForMainFrame != false) showNetworkError()
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // This overload carries no frame information, so any error replaces the page.
            showNetworkError()
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            super.onReceivedSslError(view, handler, error)
            showNetworkError()
        }
    }

    private fun setActionBarTitle(title: String?) {
        // A null title is stored but leaves the toolbar text as it was.
        this.title = title
        title?.let { toolbar.setTitle(it) }
    }
}
