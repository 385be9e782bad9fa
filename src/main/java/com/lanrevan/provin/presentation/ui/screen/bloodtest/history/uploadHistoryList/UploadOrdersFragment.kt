/*
 * Shows the user's uploaded blood tests as a paged list. The fragment measures the screen width,
 * builds an UploadOrdersView with two navigation callbacks, and passes each PagingData from the
 * view model into the view's adapter. onViewCreated checks whether the view model already held
 * pages before it starts observing, and onResume uses that check to refresh the list once. So
 * onViewCreated must run before the first onResume.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.history.uploadHistoryList

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import app.bloodtest.navigation.ActionBloodTestNavigatorFragmentToUploadDetailFragment
import app.ui.state.NavigationViewModel
import app.ui.state.StateNavigationViewModel
import com.lanrevan.provin.R.id as IdResources
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class UploadOrdersFragment : BaseFragmentVMState() {

    companion object {
        const val defaultPosition = 0
    }

    private val uploadOrdersViewModel: UploadOrdersViewModel by viewModel()
    private var stalePages = false

    @SuppressLint("SuspiciousIndentation")
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // The view sizes its cards and spacing from this width. API 30 and later read it from the
        // context's display; older versions read it from the activity's window manager.
        val screenWidth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val displayMetrics = DisplayMetrics()
            requireContext().display!!.getRealMetrics(displayMetrics)
            displayMetrics.widthPixels
        } else {
            val displayMetrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
            displayMetrics.widthPixels
        }

        val  view =  UploadOrdersView(
            requireContext(),
            this.localizationManager,
            screenWidth,
            {
                // Tapping an order opens its detail screen, passing only the order's id.
                navigate(ActionBloodTestNavigatorFragmentToUploadDetailFragment(it.id))
            },
        {
            // The empty-state button goes to the upload screen through a plain action id with no
            // arguments.
            navigate(ActionOnlyNavDirections(IdResources.action_bloodTestNavigatorFragment_to_uploadBloodTestFragment))
        },
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is read before observing. A non-null value means the view model outlived an earlier
        // view and already holds pages.
        stalePages = uploadOrdersViewModel.productsLiveData.value != null
        uploadOrdersViewModel.productsLiveData.observe(viewLifecycleOwner) {
            // submitData runs in a coroutine of the view's lifecycle scope, so the work stops when
            // the view is destroyed. If the root view is null or is not an UploadOrdersView, the
            // data is dropped.
            viewLifecycleOwner.lifecycleScope.launch {
                (this@UploadOrdersFragment.rootView as UploadOrdersView?)?.run {
                    this.recyclerAdapter.submitData(it)
                }
            }
        }
    }

    /**
     * A view built again over pages already loaded reloads them once shown: back from an upload,
     * the pager gives this page back with its view model, whose cached pages are from before it.
     */
    override fun onResume() {
        super.onResume()
        if (stalePages) (rootView as UploadOrdersView?)?.recyclerAdapter?.refresh()
        // The flag is cleared so that later resumes, such as coming back from the background, do
        // not reload the list again.
        stalePages = false
    }


    /**
     * Both base-class properties return the same view model instance.
     */
    override val viewModel: NavigationViewModel
        get() = uploadOrdersViewModel
    override val viewState: StateNavigationViewModel
        get() = uploadOrdersViewModel



}
