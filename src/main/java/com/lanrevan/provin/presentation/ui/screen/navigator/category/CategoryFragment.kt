/*
 * Hosts the category grid. It measures the screen width in pixels and builds a CategoryView sized
 * from that width. Taps on a category lead to navigation, and retries go to the shared
 * CategoryViewModel. Once the view exists, the fragment observes the view model's category list
 * and pushes each update into the view's adapter.
 */
package com.lanrevan.provin.presentation.ui.screen.navigator.category

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import app.navigation3.ActionNavigatorFragmentToCategoryDetailFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class CategoryFragment : BaseFragmentVMState() {

    /**
     * Koin's sharedViewModel scopes the instance to the host activity, so a list already loaded
     * survives this fragment's view being recreated.
     */
    override val viewModel by sharedViewModel<CategoryViewModel>()

    override fun onCreateRootView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val context = requireContext()
        // From API R the display is taken from the context and measured with real metrics, which
        // include system decoration areas; older releases read the window manager's default
        // display instead.
        val width = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            val metrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            context.display!!.getRealMetrics(metrics)
            metrics.widthPixels
        } else {
            @Suppress("DEPRECATION")
            val metrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
            metrics.widthPixels
        }

        return CategoryView(
            context,
            width,
            localizationManager,
            {
                // Opens the detail screen with the tapped category's id, and marks the category
                // tab as the analytics source.
                navigate(
                    ActionNavigatorFragmentToCategoryDetailFragment(
                        it.id,
                        Analytics.From.CategoryTab
                    )
                )
            },
        {
            viewModel.requestCategory()
        }
        )
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, and LiveData
        // replays the latest list to each new observer.
        viewModel.categories.observe(viewLifecycleOwner) { category ->
            (rootView as CategoryView?)?.adapter?.setItems(category)
        }
    }

}
