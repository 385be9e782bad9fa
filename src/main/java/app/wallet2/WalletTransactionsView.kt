/*
 * Shows wallet transactions in a list screen. A WalletAdapter fills a padded vertical
 * RecyclerView. When the list is empty, the screen shows a cached placeholder image, a title and a
 * charge button. Both callbacks come from the caller: onClickFilter runs from the empty-state
 * button, and onErrorClick serves as the retry action.
 */
package app.wallet2

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.icon.ResourceProvider
import app.language2.LanguageManager
import app.recycler.TopSpacingDecoration
import app.ui.card.ContentScreen
import dimens.Dimens
import localization.Strings
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import java.io.File

@SuppressLint("ViewConstructor")
class WalletTransactionsView(
        context: Context,
        localeController: LanguageManager,
        private val onClickFilter: () -> Unit,
        private val onErrorClick: () -> Unit
): ContentScreen.StateScreen.ListStateScreen.SwipeListScreen(context, localeController) {

    val adapter = WalletAdapter()

    init {
        adapter.attach(this)
        actionBar.visibility = View.GONE
        emptyView.apply {
            // The placeholder image is copied into the cache; any failure leaves the empty view without an image
            val imageFile = try {
                val resource = ResourceProvider.getInstance().getResource("Empty-Wallet", Resource.Type.Image)
                val file = File(context.cacheDir, "Empty-Wallet")
                // The file has a fixed name in the cache, so each new view writes over the same
                // file.
                resource.saveTo(file)
                file
            } catch (e: Throwable) {
                null
            }
            // The empty-state button runs onClickFilter, not the retry action.
            bindState(
                    image = imageFile, subtitle = null,
                    title = Strings.getString("No wallet transactions so far." ),
                    buttonText = Strings.getString("Charge Wallet"), buttonAction = onClickFilter, showButton = true)
        }
        // Layout changes inside the switcher frame are not animated up through its parent views.
        viewSwitcherFrame.layoutTransition.setAnimateParentHierarchy(false)

        recyclerView.apply {
            // The qualified this is needed because inside apply a bare adapter would name the
            // RecyclerView's own property.
            adapter = this@WalletTransactionsView.adapter
            val padding = Dimens.dp(20)
            setPadding(padding, padding, padding, padding)
            addItemDecoration(TopSpacingDecoration(Dimens.dp(10)))
            layoutManager = LinearLayoutManager(context)
            // Items can scroll into the 20dp padding instead of being cut off at its edge.
            clipToPadding = false
        }
    }

    /**
     * The base screen's retry calls the onErrorClick that the caller supplied.
     */
    override fun getRetryAction(): () -> Unit = onErrorClick
}
