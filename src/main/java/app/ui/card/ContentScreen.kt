/*
 * Builds a family of abstract vertical screens that each place an action bar above their content.
 * StateScreen keeps content, loading, error and empty views in one FrameLayout and answers
 * ViewCallbacks by switching their visibility. Subclasses call super and then adjust their own
 * extra views, such as a bottom action bar or a swipe-to-refresh layout. Content must come in
 * through setContentView, which StateScreen routes into the switcher frame, hidden until
 * onShowContent. SwipeListScreen wraps that frame in a RefreshLayout and sends its refresh gesture
 * to getRetryAction.
 */
package app.ui.card

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.theme.colors.ColorPalette
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import app.language2.LanguageManager
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import listeners.ViewGroupParams
import app.settings.row2.StatusView
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.state.ViewCallbacks

@SuppressLint("ViewConstructor")
abstract class ContentScreen<V : ActionBar>(context: Context, val actionBar: V) : LinearLayout(context) {

    /**
     * The action bar is added first, so anything later passed to setContentView lands below it in
     * the vertical order.
     */
    init {
        orientation = VERTICAL
        addView(actionBar, LinearLayoutParams.FLAT_BAR)
    }

    /**
     * Open so that StateScreen can redirect content into its switcher frame instead of adding it
     * straight to this layout.
     */
    open fun setContentView(view: View) {
        addView(view, LinearLayoutParams.SCREEN_CONTENT)
    }


    /**
     * Passes the dismiss and done listeners and showsDoneAction straight into the CloseActionBar
     * it creates for this screen.
     */
    abstract class ActionBarScreen(
        context: Context,
        onDismissClickListener: () -> Unit,
        onDoneClickListener: (() -> Unit)? = null,
        showsDoneAction: Boolean = false
    ) : ContentScreen<ActionBar.CloseActionBar>(
        context,
        ActionBar.CloseActionBar(
            context,
            onDismissClickListener,
            onDoneClickListener,
            showsDoneAction
        )
    ) {

        /**
         * Forces showsDoneAction to false and builds a violet rounded button inside a FrameLayout.
         * Init does not add actionBottomView to the screen; a subclass has to place it.
         */
        abstract class BottomActionScreen(
            context: Context,
            onDismissClickListener: () -> Unit,
            onDoneClickListener: (() -> Unit)? = null
        ) : ActionBarScreen(
            context,
            onDismissClickListener,
            onDoneClickListener,
            showsDoneAction = false
        ) {
            var button: ProvinButton.RoundedButton

            var actionBottomView: FrameLayout

            init {
                val layout = FrameLayout(context).apply {
                    // With zero elevation and clipping off, the button may draw past the frame's
                    // padding and outline.
                    this.elevation = 0.0F
                    this.clipToPadding = false
                    this.clipToOutline = false
                }
                button = ProvinButton.RoundedButton(context).apply {
                    setBackGroundColor(ColorPalette.violet)
                }
                layout.addView(button)
                actionBottomView = layout
            }
        }

    }

    /**
     * Screen whose bar is a DetailActionBar built from the language manager.
     */
    abstract class LocalizedScreen(
        context: Context,
        localizationManager: LanguageManager
    ) : ContentScreen<ActionBar.DetailActionBar>(
        context,
        ActionBar.DetailActionBar(context, localizationManager)
    )

    /**
     * Property initializers run in declaration order, so viewSwitcherFrame exists before the
     * error, empty and loading views add themselves to it. loadingView is added last, so it draws
     * above the others.
     */
    abstract class StateScreen<V : ActionBar>(context: Context, actionBar: V) :
        ContentScreen<V>(context, actionBar), ViewCallbacks {

        /**
         * APPEARING and DISAPPEARING transitions animate the GONE/VISIBLE switches made by the
         * state methods.
         */
        val viewSwitcherFrame: FrameLayout = FrameLayout(context).apply {
            layoutTransition = LayoutTransition().apply {
                enableTransitionType(LayoutTransition.APPEARING)
                enableTransitionType(LayoutTransition.DISAPPEARING)
            }
            id = View.generateViewId()
        }

        val errorView: ErrorStateView = ErrorStateView(context).apply {
            visibility = View.GONE
            viewSwitcherFrame.addView(this, FrameParams.MATCH_PARENT)
        }

        var emptyView: StatusView = StatusView(context).apply {
            visibility = View.GONE
            viewSwitcherFrame.addView(this, LinearLayoutParams.WRAP_CONTENT)
        }

        /**
         * Null until setContentView is called. Every state method uses a safe call on it, so
         * states can switch before any content exists.
         */
        private var contentView: View? = null

        val loadingView: LoadingView = LoadingView(context).apply {
            visibility = View.GONE
            background = ShapeBuilder(context).apply {
                setSolidColor(ColorPalette.whiteDim)
            }.build()
            viewSwitcherFrame.addView(this, FrameParams.MATCH_PARENT)
        }

        /**
         * Runs after the property initializers, so the frame already holds the three state views
         * when it is placed below the action bar.
         */
        init {
            addView(viewSwitcherFrame, LinearLayoutParams.SCREEN_CONTENT)
        }

        /**
         * Read again each time an error state is shown, and by SwipeListScreen on every refresh.
         */
        abstract fun getRetryAction(): (() -> Unit)

        override fun onShowContent() {
            loadingView.visibility = View.GONE
            errorView.visibility = View.GONE
            emptyView.visibility = View.GONE
            contentView?.visibility = VISIBLE
        }

        /**
         * Hides everything except the error view, then sets the network variant of that view with
         * the retry action.
         */
        override fun onNetworkError() {
            loadingView.visibility = View.GONE
            errorView.run {
                visibility = View.VISIBLE
                contentView?.visibility = View.GONE
                emptyView.visibility = View.GONE
                setNetworkError(getRetryAction())
            }
        }

        /**
         * message is not used here; setApiError receives only the retry action.
         */
        override fun onError(message: String) {
            loadingView.visibility = View.GONE
            errorView.run {
                visibility = View.VISIBLE
                contentView?.visibility = View.GONE
                emptyView.visibility = View.GONE
                setApiError(getRetryAction())
            }
        }

        /**
         * Passes false, so any visible content is hidden under the loader. DismissableStateScreen
         * passes true instead.
         */
        override fun onShowLoading() {
            showLoading(false)
        }

        override fun onEmpty() {
            loadingView.visibility = View.GONE
            errorView.visibility = View.GONE
            contentView?.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        }

        /**
         * Content stays visible only if showLoader is true and it was already visible. With
         * showLoader=true and content shown, it stays under the loading view; with false, or with
         * hidden content, it ends up GONE.
         */
        fun showLoading(showLoader: Boolean) {
            loadingView.visibility = View.VISIBLE
            errorView.visibility = View.GONE
            emptyView.visibility = View.GONE
            contentView?.also {
                it.isVisible = (showLoader && it.isVisible)
            }
        }

        /**
         * Content is inserted at index 0 so the state views draw above it, and it starts GONE
         * until onShowContent. Each call adds another view, but only the last one is tracked.
         */
        override fun setContentView(view: View) {
            view.visibility = View.GONE
            contentView = view
            viewSwitcherFrame.addView(view, 0, FrameParams.MATCH_PARENT)
        }

        /**
         * State screen with a HomeActionBar; its last two constructor arguments are passed as
         * null.
         */
        abstract class ActionStateScreen(
            context: Context,
            localizationManager: LanguageManager
        ) : StateScreen<ActionBar.HomeActionBar>(context, ActionBar.HomeActionBar(context, localizationManager, null, null))


        abstract class DismissableStateScreen(
            context: Context,
            onDismissClickListener: () -> Unit,
            onDoneClickListener: (() -> Unit)? = null,
            showsDoneAction: Boolean = false
        ) : StateScreen<ActionBar.CloseActionBar>(
            context,
            ActionBar.CloseActionBar(
                context,
                onDismissClickListener,
                onDoneClickListener,
                showsDoneAction
            )
        ) {

            /**
             * Clears the transitions StateScreen set up, so state switches on these screens are
             * not animated.
             */
            init {
                viewSwitcherFrame.layoutTransition = null
            }

            /**
             * Passes true for showsDoneAction with no done listener. The CardLayout holding the
             * violet button is built here but not added to the screen.
             */
            abstract class DismissableActionScreen(
                context: Context,
                onDismissClickListener: () -> Unit
            ) : DismissableStateScreen(context, onDismissClickListener, null, true) {

                var button: ProvinButton.RoundedButton

                var actionBottomView: CardLayout

                init {
                    val layout = CardLayout(context).apply {
                        elevation = 0.0F
                    }
                    button = ProvinButton.RoundedButton(context).apply {
                        setBackGroundColor(ColorPalette.violet)
                    }
                    layout.addView(button)
                    actionBottomView = layout
                }
            }

            /**
             * Final, so every dismissable screen keeps already visible content under the loader
             * instead of hiding it.
             */
            final override fun onShowLoading() {
                showLoading(true)
            }
        }

        abstract class ListStateScreen(
            context: Context,
            localizationManager: LanguageManager
        ) : StateScreen<ActionBar.DetailActionBar>(context, ActionBar.DetailActionBar(context, localizationManager)) {

            abstract class ListActionScreen(
                context: Context,
                localizationManager: LanguageManager
            ) : ListStateScreen(context, localizationManager) {
                var actionBottomView: CardLayout = CardLayout(context)

                init {
                    // Added after the switcher frame, so the bar sits below the content. The state
                    // overrides show it only in onShowContent.
                    addView(actionBottomView, LinearLayoutParams.FLAT_BAR)
                }

                /**
                 * super runs first so the base switching finishes before the bar is toggled. This
                 * method and onEmpty stay open, while the error and loading overrides are final.
                 */
                override fun onShowContent() {
                    super.onShowContent()
                    actionBottomView.isVisible = true
                }

                final override fun onNetworkError() {
                    super.onNetworkError()
                    actionBottomView.isVisible = false
                }

                final override fun onError(message: String) {
                    super.onError(message)
                    actionBottomView.isVisible = false
                }

                final override fun onShowLoading() {
                    super.onShowLoading()
                    actionBottomView.isVisible = false
                }

                override fun onEmpty() {
                    super.onEmpty()
                    actionBottomView.isVisible = false
                }
            }

            abstract class SwipeListScreen(
                context: Context,
                localizationManager: LanguageManager
            ) : ListStateScreen(context, localizationManager) {
                val swipeRefreshLayout: RefreshLayout

                init {
                    // The switcher frame moves from the screen into the refresh layout
                    removeView(viewSwitcherFrame)
                    swipeRefreshLayout = RefreshLayout(context).apply {
                        // Pulling to refresh runs the same retry action the error view uses.
                        setOnRefreshListener { getRetryAction().invoke() }
                        addView(viewSwitcherFrame, ViewGroupParams())
                    }
                    // SCREEN_CONTENT params put the refresh layout in the slot below the action
                    // bar that the frame held before.
                    addView(swipeRefreshLayout, LinearLayoutParams.SCREEN_CONTENT)
                }

                /**
                 * Declared between the two init blocks, so it already exists when setupContent
                 * runs in the second one.
                 */
                val recyclerView = RecyclerView(context, null)

                /**
                 * setupContent is open and called from the constructor, so an override runs before
                 * the subclass's own property initializers.
                 */
                init {
                    setupContent()
                }

                /**
                 * Once content is shown, the spinner stops and pull-to-refresh is enabled again.
                 */
                override fun onShowContent() {
                    super.onShowContent()
                    recyclerView.visibility = View.VISIBLE
                    swipeRefreshLayout.apply {
                        isRefreshing = false
                        isEnabled = true
                    }
                }

                /**
                 * Error states switch refresh off entirely, leaving retry to the error view.
                 */
                override fun onNetworkError() {
                    super.onNetworkError()
                    swipeRefreshLayout.apply {
                        isRefreshing = false
                        isEnabled = false
                    }
                }

                override fun onError(message: String) {
                    super.onError(message)
                    swipeRefreshLayout.apply {
                        isRefreshing = false
                        isEnabled = false
                    }
                }

                /**
                 * Does not call super. During a pull-to-refresh (isRefreshing true) the full
                 * loader is hidden and the list stays visible; otherwise the loader replaces the
                 * list. Refresh is disabled while loading, and emptyView is left as it was.
                 */
                override fun onShowLoading() {
                    loadingView.visibility = if (swipeRefreshLayout.isRefreshing) View.GONE else View.VISIBLE
                    recyclerView.visibility = if (swipeRefreshLayout.isRefreshing) View.VISIBLE else View.GONE
                    errorView.visibility = View.GONE
                    swipeRefreshLayout.isEnabled = false
                }

                /**
                 * Unlike the error states, the empty state keeps refresh enabled.
                 */
                override fun onEmpty() {
                    super.onEmpty()
                    swipeRefreshLayout.apply {
                        isRefreshing = false
                        isEnabled = true
                    }
                }

                open fun setupContent() {
                    setContentView(recyclerView)
                }

                abstract class SwipeListActionScreen(
                    context: Context,
                    localizationManager: LanguageManager
                ) : SwipeListScreen(context, localizationManager) {

                    /**
                     * lateinit with no initializer because setupContent assigns it during
                     * SwipeListScreen's init, before this class's initializers run. An initializer
                     * here would overwrite that value.
                     */
                    lateinit var actionBottomView: CardLayout

                    final override fun onShowContent() {
                        super.onShowContent()
                        actionBottomView.visibility = View.VISIBLE
                    }

                    final override fun onNetworkError() {
                        super.onNetworkError()
                        actionBottomView.visibility = View.GONE
                    }

                    final override fun onError(message: String) {
                        super.onError(message)
                        actionBottomView.visibility = View.GONE
                    }

                    /**
                     * The bar follows the refresh state: it is shown during a pull-to-refresh and
                     * hidden during a full-screen load.
                     */
                    final override fun onShowLoading() {
                        super.onShowLoading()
                        actionBottomView.isVisible = swipeRefreshLayout.isRefreshing
                    }

                    final override fun onEmpty() {
                        super.onEmpty()
                        actionBottomView.visibility = View.VISIBLE
                    }

                    /**
                     * Puts the list and the bar in one vertical layout that becomes the content
                     * view, so state switches show and hide both together.
                     */
                    final override fun setupContent() {
                        val content = LinearLayout(context).apply {
                            orientation = VERTICAL
                            addView(recyclerView, LinearLayoutParams.SCREEN_CONTENT)
                            // The bar lives inside the content container, so it only appears when
                            // that container is visible as well.
                            actionBottomView = CardLayout(context).apply {
                                visibility = View.GONE
                            }
                            addView(
                                actionBottomView, LinearLayoutParams.FLAT_BAR
                            )
                        }
                        setContentView(content)
                    }
                }

                companion object {
                    const val defaultValue = 0
                }
            }
        }
    }
}
