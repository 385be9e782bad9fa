/*
 * Builds a screen for entering a new address or editing an existing one. It stacks a toolbar over
 * a frame holding the scrolling form, an error view and a loading overlay, and places mapsFragment
 * into the form's map container. The Mode returned by modeProvider seeds the starting location,
 * area, street, cities and the area/city field visibility before the form is built. When f
 * receives the map, it turns off four controls, centers on and marks the starting location, and
 * attaches a click listener. The area and city fields call back into the host through the
 * constructor lambdas, and updateArea writes a chosen area back into the form.
 */
package com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress

import actions.SaveClickListener
import android.annotation.SuppressLint
import android.content.Context
import android.os.RemoteException
import android.text.InputType
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import dimens.Dimens
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.b_2
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.core.entity.Area
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import fields.RequiredFields
import helpers.UiHelpers
import ui.listeners.FrameParams
import ui.listeners.LinearParams
import layouts.RoundedFrameLayout
import ui.listeners.ScrollParams
import localization.LocalizationManager
import maplisteners.MapClickListener
import margins.Margins
import state.StateView
import db.Colors
import localization.Strings as LocalizedStrings
import app.ui.card.ErrorView
import widgets.InputField
import app.ui.card.LoadingView
import widgets.Toolbars

/**
 * Lint's ViewConstructor check is suppressed because this view needs lambdas and a fragment, so it
 * can only be built in code and never inflated from XML.
 */
@SuppressLint("ViewConstructor")
class NewAddressView(
    context: Context,
    private val localizationManager: LocalizationManager,
    private val modeProvider: () -> NewAddressFragment.Companion.Mode,
    private val onAreaClick: () -> Unit,
    private val onCitiesSelected: (List<String>?) -> Unit,
    private val onLocationSelected: (Address.Location?) -> Unit,
    private val onLocationEdit: (Address.Location) -> Unit,
    private val onAddressSaved: (Address) -> Unit,
    private val onError: (String) -> Unit,
    private val fragment: Fragment,
) : LinearLayout(context),
    StateView,
    g6.b_2 {

    /**
     * Stays null until f runs, which is why the code after it reaches the map through safe calls.
     */
    private var googleMap: g6.a_2? = null

    /**
     * In New mode there is no start point, so f neither moves the camera nor adds a marker. In
     * Edit mode the address's location becomes a LatLng, or null when the address has none.
     */
    private var startLocation: LatLng? = when (val mode = modeProvider()) {
        is NewAddressFragment.Companion.Mode.New -> null
        is NewAddressFragment.Companion.Mode.Edit -> mode.address.location?.run { LatLng(latitude, longitude) }
    }

    /**
     * Like each mode-derived field below, this calls modeProvider again and picks its value from
     * whichever Mode is returned; updateArea later replaces it.
     */
    private var area: Area? = when (val mode = modeProvider()) {
        is NewAddressFragment.Companion.Mode.New -> mode.location?.area
        is NewAddressFragment.Companion.Mode.Edit -> mode.address.area
    }

    private var possibleArea: Address.Location? = when (val mode = modeProvider()) {
        is NewAddressFragment.Companion.Mode.New -> mode.possibleArea
        is NewAddressFragment.Companion.Mode.Edit -> mode.address.location
    }

    private var locality: String? = when (val mode = modeProvider()) {
        is NewAddressFragment.Companion.Mode.New -> mode.location?.locality
        is NewAddressFragment.Companion.Mode.Edit -> mode.address.locality
    }

    /**
     * Prefills streetEditText. It must be initialized before contentView, whose fields read it
     * during construction.
     */
    private val jada: String? = when (val mode = modeProvider()) {
        is NewAddressFragment.Companion.Mode.New -> mode.location?.street
        is NewAddressFragment.Companion.Mode.Edit -> mode.address.street
    }

    /**
     * In Edit mode this is always an empty list, which decides which branch the city click takes.
     */
    private val cities: List<String>? = when (val mode = modeProvider()) {
        is NewAddressFragment.Companion.Mode.New -> mode.location?.cities
        is NewAddressFragment.Companion.Mode.Edit -> emptyList()
    }

    /**
     * Null when New mode has no location. In that case neither the area nor the city field has its
     * visibility set by the form.
     */
    private var hasArea: Boolean? = when (val mode = modeProvider()) {
        is NewAddressFragment.Companion.Mode.New -> mode.location?.hasArea
        is NewAddressFragment.Companion.Mode.Edit -> mode.address.area != null
    }

    /**
     * Declared after every mode-derived field, because ContentView's initializers read hasArea,
     * jada and cities; declaring it above them would make it see nulls.
     */
    val contentView = ContentView()
    private val errorView = ErrorView(context).apply { visibility = GONE }
    /**
     * Needs contentView to exist already, since it copies saveButton's elevation so the overlay is
     * not drawn beneath the raised button.
     */
    private val loadingView = LoadingView(context).apply {
        UiHelpers.setBackgroundColor(this, Colors.overlay)
        visibility = GONE
        // Being clickable lets the overlay take the taps meant for the form it covers while
        // loading.
        isClickable = true
        elevation = contentView.saveButton.elevation
    }

    /**
     * Assigned once in init and kept so the same instance can be passed to f and placed in the
     * container.
     */
    private val mapsFragment: g6.d_2

    val retryAction: () -> Unit = { }

    init {
        orientation = VERTICAL
        addView(
            Toolbars.ToolbarView(getContext(), localizationManager).apply { setTitle(LocalizedStrings.newAddressTitle()) },
            LinearParams.matchWidth(),
        )
        // The content, error and loading views share one FrameLayout, so the later-added ones draw
        // on top; visibility chooses what shows.
        addView(
            FrameLayout(context)
                .apply {
                    addView(contentView, FrameParams.matchParent())
                    addView(errorView, FrameParams.matchParent())
                    addView(loadingView, FrameParams.matchParent())
                },
            LinearParams.fill(),
        )

        val mapFragment = g6.d_2()
        isEnabled = false
        isClickable = false
        mapsFragment = mapFragment
        // This view implements g6.b_2 and is handed to mapsFragment through f.
        mapsFragment.f(this)
        // Reading childFragmentManager needs the host fragment to be attached already when this
        // view is constructed, or the library throws.
        val childFragmentManager: FragmentManager = fragment.childFragmentManager
        val transaction = b_2(childFragmentManager)
        // The container id comes from View.generateViewId when contentView is built, so it is set
        // before this line runs.
        transaction.f(contentView.frameMapLayout.id, mapsFragment)
        transaction.c()
    }

    /**
     * A null area leaves the field showing an empty string rather than the old name.
     */
    fun updateArea(area: Area?) {
        this.area = area
        contentView.areaEditText.setText(area?.name.orEmpty())
    }

    /**
     * Falls back to the plain content state. msg is not shown, and errorView stays hidden.
     */
    override fun showError(msg: String) {
        showContent()
    }

    /**
     * The form stays visible beneath the overlay, so the user keeps context while input is
     * blocked.
     */
    override fun showLoading() {
        contentView.visibility = VISIBLE
        loadingView.visibility = VISIBLE
        errorView.visibility = GONE
    }

    override fun showContent() {
        contentView.visibility = VISIBLE
        loadingView.visibility = GONE
        errorView.visibility = GONE
    }

    override fun showEmpty() {
        showContent()
    }

    override fun showOffline() {
        showContent()
    }

    /**
     * The order matters: controls are turned off first, then googleMap is stored, then the camera
     * and marker are set, and the click listener is attached last.
     */
    override fun f(map: g6.a_2) {
        // Four map UI controls are switched off through the settings delegate
        val settings = map.d()
        // Each of the four remote calls below rethrows RemoteException as the unchecked
        // RuntimeRemoteException. A failure here stops f before googleMap is assigned.
        try {
            (settings.l as h6.d_2).G1(false)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        val settings1 = map.d()
        try {
            (settings1.l as h6.d_2).K3(false)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        val settings2 = map.d()
        try {
            (settings2.l as h6.d_2).R2(false)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        val settings3 = map.d()
        try {
            (settings3.l as h6.d_2).a1(false)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        googleMap = map
        // The initial zoom level is 16 and is applied only when a start location exists.
        startLocation?.let {
            map.e(UiHelpers.zoomTo(it, 16))
        }
        // Adds a marker whose position is the start location, then applies a second camera update
        // built from that same point.
        startLocation?.let { location ->
            googleMap?.a(
                MarkerOptions().apply { k = location },
            )
            googleMap?.let { current ->
                val update = try {
                    // The shared delegate from UiHelpers is passed, together with a
                    // not-initialized message, to f_2.j before Y1 is called on it.
                    val delegate = UiHelpers.cameraUpdateDelegate
                    com.google.android.gms.common.internal.f_2.j(delegate, "CameraUpdateFactory is not initialized")
                    s5.bz0(delegate.Y1(location))
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
                current.e(update)
            }
        }
        // The click listener is attached even when there is no start location. MapClickListener
        // receives this view, so it can reach the view's callbacks and state.
        googleMap?.let {
            try {
                it.a.I1(g6.k_2(MapClickListener(this)))
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
    }

    /**
     * Holds every form field, and its property initializers run in declaration order. Fields that
     * are wired to one another in the later init block must therefore all be declared before it.
     */
    inner class ContentView :
        ScrollView(
            context,
        ) {

        /**
         * Only Edit mode supplies a starting name. In New mode setInitialText gets null, which
         * becomes an empty string.
         */
        private val name = FieldBuilder(title = LocalizedStrings.translate("Address Name"), LocalizedStrings.translate("Enter a name"))
            .setInitialText((modeProvider() as? NewAddressFragment.Companion.Mode.Edit)?.address?.name)
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .setMaxLength(5)
            .build(getContext())

        private val phoneNumber = FieldBuilder(
            LocalizedStrings.phoneNumber() + " " + LocalizedStrings.translate(
                "(Ex: +965xxxxxxxxxx)",
            ),
            LocalizedStrings.translate("Enter your phone number"),
        )
            .setInputType(InputType.TYPE_CLASS_PHONE)
            .setInitialText((modeProvider() as? NewAddressFragment.Companion.Mode.Edit)?.address?.phone)
            .setMaxLength(5)
            .build(getContext())

        /**
         * Tapping opens the area picker through onAreaClick instead of the keyboard, because
         * setOnClick makes the field non-editable.
         */
        val areaEditText: InputField = FieldBuilder(
            LocalizedStrings.translate("Area"),
            LocalizedStrings.select(),
        )
            .setInitialText(
                when (val mode = modeProvider()) {
                    is NewAddressFragment.Companion.Mode.New -> mode.location?.area?.name
                    is NewAddressFragment.Companion.Mode.Edit -> mode.address.area?.name
                },
            )
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .setOnClick { onAreaClick() }
            .setErrorMessage(LocalizedStrings.translate("Please choose an area..."))
            .setMaxLength(5)
            .build(getContext())
            .apply {
                // With hasArea true this field shows and the city field hides. With false the
                // reverse happens, so the two fields swap.
                hasArea?.let {
                    visibility = if (it) VISIBLE else GONE
                }
            }
        val citiesEditText: InputField = FieldBuilder(
            LocalizedStrings.translate("City"),
            LocalizedStrings.select(),
        )
            .setInitialText(
                when (val mode = modeProvider()) {
                    is NewAddressFragment.Companion.Mode.New -> mode.location?.area?.name
                    is NewAddressFragment.Companion.Mode.Edit -> mode.address.cities
                },
            )
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .setOnClick {
                // The mode is read again at tap time rather than captured when the field was
                // built.
                when (val mode = modeProvider()) {
                    is NewAddressFragment.Companion.Mode.New -> {
                        // cities may be null here when the New-mode location was null.
                        onCitiesSelected(cities)
                    }
                    is NewAddressFragment.Companion.Mode.Edit -> {
                        // Edit mode always holds an empty list here, so this branch runs. It calls
                        // onLocationEdit when the address has a location and does nothing
                        // otherwise.
                        if (cities?.size == 0) {
                            mode.address.location?.let(onLocationEdit)
                        } else {
                            onCitiesSelected(cities)
                        }
                    }
                }
            }
            .setErrorMessage(LocalizedStrings.translate("Please choose an area..."))
            .setMaxLength(5)
            .build(getContext())
            .apply {
                hasArea?.let {
                    visibility = if (it.not()) VISIBLE else GONE
                }
            }

        private val cityEditText = FieldBuilder(
            LocalizedStrings.translate("Block"),
            LocalizedStrings.translate("Enter your block name"),
        )
            .setInitialText((modeProvider() as? NewAddressFragment.Companion.Mode.Edit)?.address?.block)
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .setErrorMessage(LocalizedStrings.translate("Please enter a valid block!"))
            .setMaxLength(5)
            .build(getContext())

        /**
         * Public, unlike its neighbours, and prefilled from jada in both modes.
         */
        val streetEditText = FieldBuilder(
            LocalizedStrings.translate("Street"),
            LocalizedStrings.translate("Enter your street name"),
        )
            .setInitialText(jada)
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .setErrorMessage(LocalizedStrings.translate("Please enter a valid street!"))
            .setMaxLength(5)
            .build(getContext())

        private val buildingEditText = FieldBuilder(
            LocalizedStrings.translate("Building"),
            LocalizedStrings.translate("Enter your building number"),
        )
            .setInitialText((modeProvider() as? NewAddressFragment.Companion.Mode.Edit)?.let { it.address.building.toString() })
            .setInputType(InputType.TYPE_CLASS_NUMBER)
            .setErrorMessage(LocalizedStrings.translate("Please enter a valid building!"))
            .setMaxLength(5)
            .build(getContext())

        private val floorEditText = FieldBuilder(
            LocalizedStrings.translate("Floor"),
            LocalizedStrings.translate("Enter your floor"),
        )
            .setInitialText((modeProvider() as? NewAddressFragment.Companion.Mode.Edit)?.address?.floor)
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .setErrorMessage(LocalizedStrings.translate("Please enter a valid floor!"))
            .setMaxLength(5)
            .build(getContext())

        private val otherEditText = FieldBuilder(
            LocalizedStrings.translate("Other information"),
            LocalizedStrings.translate("Enter any information"),
        )
            .setInitialText((modeProvider() as? NewAddressFragment.Companion.Mode.Edit)?.address?.other)
            .setRequired(false)
            .build(getContext())

        val saveButton: ProvinButton.Primary = ProvinButton.Primary(context).apply { setText(LocalizedStrings.save()) }

        init {
            isEnabled = false
            isClickable = false
        }

        /**
         * The map container is declared before the init block that adds it, and its generated id
         * is what the outer init uses to place mapsFragment.
         */
        val frameMapLayout = RoundedFrameLayout(context, Dimens.dp(8).toFloat()).apply {
            id = View.generateViewId()
        }

        init {
            val defaultMargin = Dimens.dp(20)
            addView(
                LinearLayout(context)
                    .apply {
                        orientation = LinearLayout.VERTICAL
                        isClipToPadding = false
                        setPadding(defaultMargin, defaultMargin, defaultMargin, defaultMargin)

                        // The map area is 150dp tall and has a 20dp margin value applied through
                        // Margins.update.
                        addView(frameMapLayout, LinearParams.of(-1, Dimens.dp(150)).also { Margins.update(it, 0, 0, 0, Dimens.dp(20)) })
                        addView(name, LinearParams.matchWidth())
                        addView(phoneNumber, LinearParams.matchWidth())
                        addView(areaEditText, LinearParams.matchWidth())
                        addView(citiesEditText, LinearParams.matchWidth())
                        addView(
                            LinearLayout(context)
                                .apply {
                                    orientation = LinearLayout.HORIZONTAL
                                    addView(
                                        cityEditText,
                                        LinearParams.weighted(1f),
                                    )
                                    // The forward chain runs block, street, building, floor,
                                    // other. It is wired here because every target field already
                                    // exists by this point.
                                    cityEditText.setNextForward(streetEditText)
                                    streetEditText.setNextForward(buildingEditText)
                                    // The second field in each row gets a 10dp margin value so the
                                    // two equally weighted fields do not touch.
                                    addView(
                                        streetEditText,
                                        (LinearParams.weighted(1f))
                                            .also { Margins.update(it, Dimens.dp(10), 0, 0, 0) },
                                    )
                                },
                            LinearParams.matchWidth(),
                        )
                        addView(
                            LinearLayout(context)
                                .apply {
                                    orientation = LinearLayout.HORIZONTAL
                                    buildingEditText.setNextForward(floorEditText)
                                    addView(
                                        buildingEditText,
                                        LinearParams.weighted(1f),
                                    )
                                    floorEditText.setNextForward(otherEditText)
                                    addView(
                                        floorEditText,
                                        LinearParams.weighted(1f)
                                            .also { Margins.update(it, Dimens.dp(10), 0, 0, 0) },
                                    )
                                },
                            LinearParams.matchWidth(),
                        )

                        addView(otherEditText, LinearParams.matchWidth())

                        // SaveClickListener receives this ContentView, so whatever it does on save
                        // starts from this form.
                        saveButton.setOnClickListener(SaveClickListener(this@ContentView))
                        addView(saveButton, LinearParams.matchWidth())
                    },
                ScrollParams.matchWidth(),
            )
        }
    }

    /**
     * Each setter returns the builder for chaining, and nothing takes effect until build creates
     * the InputField.
     */
    class FieldBuilder(val title: String, initialText: String?) {
        /**
         * Null until setInitialText is called; build only sets text when this is non-null.
         */
        private var initialText: String? = null
        private var inputType: Int = InputType.TYPE_CLASS_TEXT
        private var maxLength: Int? = null
        private var onClick: (() -> Unit)? = null
        private var onSecondaryClick: (() -> Unit)? = null
        /**
         * Defaults to true, so every field is marked required unless setRequired(false) is called.
         */
        private var required: Boolean = true

        /**
         * null is stored as an empty string, so build then sets "" rather than skipping setText.
         */
        fun setInitialText(text: String?) = apply {
            initialText = text.orEmpty()
        }

        fun setInputType(type: Int) = apply {
            inputType = type
        }

        fun setErrorMessage(message: String) = apply {}

        fun setOnClick(onClick: () -> Unit) = apply {
            this.onClick = onClick
        }

        fun setMaxLength(max: Int) = apply {
            maxLength = max
        }

        fun setRequired(required: Boolean) = apply {
            this.required = required
        }

        fun build(context: Context): InputField = InputField(
            context,
            title,
            inputType,
        ).apply {
            // Marks the inner edit text only when one exists.
            if (required) editText?.let { RequiredFields.mark(it) }
            initialText?.let { setText(it) }
            // When a click handler is given, the field turns into a picker trigger. The cursor,
            // key listener and focus are removed so no keyboard opens, and the same handler goes
            // on both the inner edit text and the container.
            onClick?.let { click ->
                inputEditText.apply {
                    isCursorVisible = false
                    keyListener = null
                    isFocusable = false
                    setOnClickListener {
                        click()
                    }
                }
                setOnClickListener {
                    click()
                }
            }
            maxLength?.let { this@FieldBuilder.setMaxLength(it) }
            onSecondaryClick?.let { this@FieldBuilder.onSecondaryClick = it }
        }
    }
}
