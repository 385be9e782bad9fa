/*
 * Fills a swipeable list screen for picking a country code. The base screen provides the action
 * bar, the list and a bottom action area. Row taps from a CountryAdapter go straight to
 * onCountrySelected. The bottom button only calls onDismiss and passes no country.
 */
package country.picker

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.language2.LanguageManager
import app.recycler.SpacingDecoration
import app.theme.colors.ColorPalette
import localization.Strings
import app.ui.card.ContentScreen.StateScreen.ListStateScreen.SwipeListScreen.SwipeListActionScreen
import app.ui.country.CountryAdapter
import app.views.ViewColors
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import ui.listeners.LinearLayoutParams
import app.theme.colors.DimensionUtils.SpacingValues as Spacing

@SuppressLint("ViewConstructor")
class CountryCodePickerView(
    context: Context,
    index: Int,
    private val localizationManager: LanguageManager,
    val onCountrySelected: (Country) -> Unit,
    val onDismiss: () -> Unit,
    private val retryAction: () -> Unit,
) : SwipeListActionScreen(context, localizationManager) {
    /**
     * The retry callback comes straight from the constructor, so a retry from the base screen runs
     * whatever the caller passed in.
     */
    override fun getRetryAction(): () -> Unit {
        return retryAction
    }

    lateinit var adapter: CountryAdapter

    init {
        orientation = VERTICAL
        actionBar.setTitle(Strings.text("Select CountryCode"))
        val rv = recyclerView
        // The list starts hidden, and nothing in this class makes it visible again.
        rv.visibility = View.GONE
        ViewColors.setBackgroundColor(rv, ColorPalette.transparent)
        // Half the spacing goes to the item gap and to each side's padding, and the full spacing
        // goes to the top. With no bottom padding, a spacing of 16 gives 8, 8 and 16.
        val padding = Spacing.spacing()
        rv.addItemDecoration(SpacingDecoration(padding / 2))
        rv.setPaddingRelative(padding / 2, padding, padding / 2, 0)
        rv.clipToPadding = false
        rv.clipChildren = false
        adapter = CountryAdapter(localizationManager) { country: Country ->
            onCountrySelected(country)
        }
        rv.adapter = adapter
        rv.layoutManager = LinearLayoutManager(rv.context)
        val btnLayout =  actionBottomView
        val btn = ProvinButton.RoundedButton(context)
        btn.text = Strings.confirmLabel()
        btn.setOnClickListener { onDismiss() }
        btnLayout.addView(btn, LinearLayoutParams.match())
    }
}
