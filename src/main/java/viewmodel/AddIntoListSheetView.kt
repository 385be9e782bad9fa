/*
 * Builds a dismissable sheet that lists the user's lists, with a New List button beneath. The
 * caller's callbacks are wired straight through: a row tap passes that row's Favorite to
 * onItemClicked, the button calls onCreateListClicked, and getRetryAction hands retry to the base
 * screen. The rows show whatever items the adapter holds; the sheet never loads them itself.
 */
package viewmodel

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.language2.LanguageManager
import app.recycler.SimpleListAdapter
import app.ui.card.ContentScreen
import app.ui.card.StyledTextView
import app.ui.text.TextStyles
import com.lanrevan.provin.core.entity.Favorite
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens
import localization.Strings
import ui.listeners.LinearLayoutParams

/**
 * The add-to-list sheet: the user's lists (a tap adds to that list) and a button that opens the
 * new-list sheet.
 */
@SuppressLint("ViewConstructor")
class AddIntoListSheetView(
    context: Context,
    onCloseClick: () -> Unit,
    sheetWidthPx: Int,
    ms: LanguageManager,
    onCreateListClicked: () -> Unit,
    onItemClicked: (Favorite) -> Unit,
    private val retry: () -> Unit
) : ContentScreen.StateScreen.DismissableStateScreen(context, onCloseClick) {

    /**
     * Public, so the items shown are set from outside the sheet.
     */
    val recyclerAdapter = FavoriteNameAdapter(onItemClicked)

    val createListButton = ProvinButton.RoundedButton(context).apply {
        text = Strings["New List"]
        setOnClickListener { onCreateListClicked() }
    }

    override fun getRetryAction() = retry

    init {
        actionBar.setTitle(Strings["Add To List"])
        val padding = Dimens.dp(20)
        // A vertical column: the list first, then the button under it.
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The list is fixed at sheetWidthPx wide so its full-width rows span the sheet, and
            // its height wraps its rows.
            addView(RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = recyclerAdapter
            }, LinearLayoutParams(sheetWidthPx, ViewGroup.LayoutParams.WRAP_CONTENT))
            // The button wraps both ways, with a 20 dp margin on every side.
            addView(createListButton, LinearLayoutParams.createWrap().apply { setMargins(padding, padding, padding, padding) })
        })
    }

    /** One row per list: its name; a tap picks the list. */
    class FavoriteNameAdapter(private val onItemClicked: (Favorite) -> Unit) : SimpleListAdapter<Favorite>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<*> =
            ItemHolder(StyledTextView(parent.context).apply {
                TextStyles.applyTypography(this, Typography.R16)
                val padding = Dimens.dp(20)
                // 20 dp at the sides and half that, 10 dp, above and below each name.
                setPaddingRelative(padding, padding / 2, padding, padding / 2)
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })

        override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) {
            // The base binding runs first, then the name is set; the cast holds because
            // onCreateViewHolder always wraps a StyledTextView.
            super.onBindViewHolder(holder, position)
            (holder.content as StyledTextView).text = items[position].name
        }

        /**
         * Maps the tapped position back to its Favorite for the caller.
         */
        override fun onItemClick(position: Int) = onItemClicked(items[position])
    }
}
