/*
 * Shows a titled page in a web view, with back navigation and a retry on load errors. The title
 * and URL both come from navigation args. createView must run first so that rootView exists when
 * onViewCreated loads the page.
 */
package com.lanrevan.provin.presentation.ui.screen.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import com.lanrevan.provin.presentation.ui.architecture.BaseFragment
import app.web.WebContentView
import app.web.WebViewFragmentArgs

class WebViewFragment: BaseFragment() {

    private val args by navArgs<WebViewFragmentArgs>()

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        return WebContentView(
            requireContext(),
            remoteConfig,
            onUrlChangedListener = null,
            onBackClick = { navigateBack() },
            onErrorClick = {
                (rootView as WebContentView?)?.loadPage(args.title, args.url)
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (rootView as WebContentView?)?.loadPage(args.title, args.url)
    }
}
