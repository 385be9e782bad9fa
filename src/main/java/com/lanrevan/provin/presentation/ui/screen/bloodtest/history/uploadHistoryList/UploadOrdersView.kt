/*
 * A list screen of uploaded blood tests built on a swipe list screen. Its init hides the action
 * bar and sets up an empty state whose button calls onUploadClick. It then places a paged
 * OrderListAdapter in the recycler, with card size and spacing derived from the screen width. The
 * fragment submits pages through the exposed adapter, and the retry action reloads them through
 * the same adapter.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.history.uploadHistoryList

import android.annotation.SuppressLint
import android.content.Context
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.order.OrderListAdapter
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import app.recycler.SpacingDecoration
import app.language2.LanguageManager
import app.model.UploadedBloodTest
import app.icon.ResourceProvider
import app.ui.card.ContentScreen.StateScreen
import localization.Strings
import app.order.view.OrderStyles
import java.io.File

@SuppressLint("ViewConstructor")
class UploadOrdersView(
    context: Context,
    localizationManager: LanguageManager,
    private val screenWidth : Int,
    private val onOrderClick : (UploadedBloodTest) -> Unit,
    private val onUploadClick: () -> Unit

) : StateScreen.ListStateScreen.SwipeListScreen(context, localizationManager) {




    /**
     * A retry re-runs loading through the adapter rather than rebuilding the screen.
     */
    override fun getRetryAction(): () -> Unit = {
            recyclerAdapter.refresh()
        }

    init {
        actionBar.isVisible = false
        val emptyViewContext = emptyView.context
        // Empty-state image copied into the cache dir, or no image if it can't be loaded
        val emptyStateFile: File? = try {
            val resource = ResourceProvider.getInstance().getResource("Empty-state", Resource.Type.Image)
            // The image is written under a fixed name in the cache dir, and the empty view is
            // given that file.
            val file = File(emptyViewContext.cacheDir, "Empty-state")
            resource.saveTo(file)
            file
        } catch (e: Throwable) {
            null
        }
        emptyView.bindState(
            emptyStateFile,
            title = Strings.translate("Upload blood test list is empty!"),
            subtitle = Strings.translate("You can upload your blood test file for our nutritionist."),
            buttonText = Strings.translate("Upload My Blood Test"),
            buttonAction = {
              onUploadClick()
            },
            showButton = true
        )

        recyclerView.run {
            // Card size and spacing both come from the body style applied to the screen width.
            val dimension = OrderStyles.bodyStyle.computeDimension(screenWidth)
            addItemDecoration(SpacingDecoration(dimension.spacing))
            (dimension.spacing/2).let {
                setPaddingRelative(it, 0, it, 0)
            }
            // With this off, items can scroll into the padding area instead of being cut off at
            // its edge.
            clipToPadding = false
            clipChildren = false
            recyclerAdapter = OrderListAdapter(dimension.size) {
                onOrderClick(it)
            }
            recyclerAdapter.setupPaginationUiStates(this@UploadOrdersView)
            adapter = recyclerAdapter
            layoutManager = LinearLayoutManager(context)
        }
    }


    /**
     * This is assigned in init, so every constructed view has it set before the fragment uses it
     * to submit or refresh pages.
     */
    internal lateinit var recyclerAdapter : OrderListAdapter
}
