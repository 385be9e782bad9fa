/*
 * Builds the notify-me list screen: an action bar with a title and a cart count badge, an empty
 * state and a padded recycler list. The empty view and the list both start hidden, so whatever
 * shows results or the empty state has to make the right one visible. Notify and item taps go to
 * the recycler adapter, the cart badge calls listenerCartBtn, the empty-state button calls
 * listenerBuyBtn and retry comes from listenerRetry. recyclerAdapter and cartButton are assigned
 * during construction, so they can be read as soon as the view exists.
 */
package app.ui.notify

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.icon.ResourceProvider
import app.language2.LanguageManager
import app.model.Notify
import app.order.view.OrderStyles
import app.recycler.SpacingDecoration
import app.theme.colors.ColorPalette
import app.ui.card.ContentScreen
import app.ui.card.CountBadge
import localization.Strings
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.provin.presentation.ui.screen.notifyList.sub.NotifyProductRecyclerAdapter
import java.io.File

@SuppressLint("ViewConstructor")
internal class NotifyMeListView(context: Context,
								private val width: Int,
								private val languageManager: LanguageManager,
								private val listenerNotifyMeBtn: (Notify) -> Unit,
								private val listenerClickView: (Notify) -> Unit,
								private val listenerBuyBtn: () -> Unit,
								private val listenerCartBtn: () -> Unit,
								private val listenerRetry: () -> Unit) : ContentScreen.StateScreen.ListStateScreen.SwipeListScreen(context, languageManager) {

	override fun getRetryAction() = listenerRetry

	lateinit var recyclerAdapter: NotifyProductRecyclerAdapter
	lateinit var cartButton: CountBadge

	init {
		orientation = LinearLayout.VERTICAL

		// action bar
		with(actionBar) {
			setTitle(Strings.text("Notify Me List"))

			cartButton = CountBadge(ColorPalette.orange.resolve(this.context), this.context, languageManager).apply {
				setColor(ColorPalette.nearBlack)
				setIcon("cart")
				addEndButton(this) { listenerCartBtn() }
			}
		}

		// empty view
		with(emptyView) {
			isVisible = false
			// the empty state is shown without an image if the resource can't be loaded
			val emptyImage: File? = try {
				// The image resource is written to a cache file of the same name and that file is
				// used; any Throwable along the way gives null.
				val resource = ResourceProvider.getInstance().getResource("empty_state_no_item", Resource.Type.Image)
				val file = File(this.context.cacheDir, "empty_state_no_item")
				resource.saveTo(file)
				file
			} catch (e: Throwable) {
				null
			}
			bindState(emptyImage, title = Strings.text("No Items Here"), subtitle = null,
				buttonText = Strings.retry(), buttonAction = listenerBuyBtn)
		}

		// recycler view
		recyclerView.apply {
			isVisible = false

			val cardGap = OrderStyles.bodyStyle.spacing
			// Example: a card spacing of 16px gives 8px side padding and item spacing, and 16px
			// top padding.
			val sideGap = cardGap / 2
			addItemDecoration(SpacingDecoration(sideGap))
			setPaddingRelative(sideGap, cardGap, sideGap, 0)
			// With clipping turned off, cards can draw into the padding and outside their own
			// bounds as they scroll.
			clipToPadding = false
			clipChildren = false

			recyclerAdapter = NotifyProductRecyclerAdapter(listenerNotifyMeBtn, listenerClickView)
			adapter = recyclerAdapter
			layoutManager = LinearLayoutManager(this.context)
		}

	}
}
