/*
 * Shows a full-screen map for choosing a location: a header with a back icon and a search bar, a
 * map with a pin fixed at its centre, a button that recentres on the device, a bottom panel with a
 * confirm button, and a loading overlay. The map arrives asynchronously. Until onMapReady stores
 * it, `map` is null and every camera move is skipped. onMapReady then requests the location
 * permission. Granting it shows the device position and animates to the last known fix. Denying it
 * moves the camera according to `mode`. Each time the camera comes to rest, onLocationChanged
 * receives locationProvider(); the confirm button hands the same value to onLocationPicked. Search
 * text goes to onSearchQuery, and picks from the result list go to onAddressSelected.
 */
package com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.chooselocation

import android.Manifest
import android.annotation.SuppressLint
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import dimens.Dimens
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import animation.BounceClickEffectAnimator
import coloring.applyTextDefaults
import coloring.shapeColor
import coloring.textColor
import com.fondesa.kpermissions.PermissionStatus
import com.fondesa.kpermissions.allGranted
import com.fondesa.kpermissions.extension.permissionsBuilder
import com.fondesa.kpermissions.request.PermissionRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.lanrevan.nzcodebase.extenstions.simpleClassName
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.chooselocation.sub.OpenSettingDialog
import com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.chooselocation.sub.PinDropLocationIcon
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import config.ConfigValues
import controls.MenuIcon
import controls.SearchTextWatcher
import db.Colors
import localization.localized
import helpers.cameraAt
import helpers.tintBackground
import ui.listeners.ConstraintLayoutParams
import layout.GuidelineLayoutParams
import ui.listeners.LayoutParamsFactory
import ui.listeners.LayoutParamsFactory3
import localization.LocalizationManager
import location.PickedLocation
import search.LocationSearchAdapter
import search.SearchBar
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import state.ListStateView
import styling.margins
import styling.style
import widgets.BottomBar
import app.ui.card.DateTextView
import app.ui.card.LoadingView

/**
 * The lint suppression is needed because the only constructor takes a Fragment and callbacks, so
 * this view cannot be inflated from XML. The host fragment must be attached when it is built,
 * because init calls requireActivity.
 */
@SuppressLint("ViewConstructor")
class ChooseLocationView(
    private val fragment: Fragment,
    private val localizationManager: LocalizationManager,
    private val mode: ChooseLocationFragment.Companion.Mode,
    private val locationProvider: () -> PickedLocation,
    private val onLocationPicked: (location: PickedLocation?) -> Unit,
    private val onLocationChanged: (location: PickedLocation) -> Unit,
    private val onDismiss: () -> Unit,
    private val onSearchQuery: (query: String) -> Unit,
    private val onAddressSelected: (address: String) -> Unit,
) : LinearLayout(fragment.context), ListStateView, OnMapReadyCallback {

    companion object {
        // Camera target for a new address when location permission is denied.
        val DEFAULT_LOCATION = Address.Location(29.092777, 48.081322)
    }

    /**
     * Handles the outcome of one permission request and then detaches itself. Each tap on the
     * location button builds a new request with its own listener.
     */
    inner class LocationPermissionListener(
        private val request: PermissionRequest,
        private val view: ChooseLocationView
    ) : PermissionRequest.Listener {
        override fun onPermissionsResult(result: List<PermissionStatus>) {
            // Only ACCESS_FINE_LOCATION is requested, so allGranted reflects that single
            // permission.
            if (result.allGranted()) {
                Log.d(simpleClassName(view), "Permission: ACCESS_FINE_LOCATION granted")
                enableMyLocation(view)
            } else {
                Log.e(simpleClassName(view), "Permission: ACCESS_FINE_LOCATION denied")
                // On denial the camera jumps without animation. In Edit mode with a stored
                // location it zooms to 16 there. In Edit mode without a location it stays where it
                // is. In New mode it zooms to 13 on DEFAULT_LOCATION.
                when (val state = view.mode) {
                    is ChooseLocationFragment.Companion.Mode.Edit -> {
                        state.location?.let { location ->
                            view.map?.let { map -> view.moveCamera(map, location, 16, false) }
                        }
                    }
                    is ChooseLocationFragment.Companion.Mode.New -> {
                        view.map?.let { map -> view.moveCamera(map, DEFAULT_LOCATION, 13, false) }
                    }
                }
            }
            // Removing the listener after its first result means a later send on this request
            // would not run this handler again.
            request.removeListener(this)
        }
    }

    /**
     * Bottom panel. A title and address column and the "not serviced" message share one
     * FrameLayout slot, and setErrorState switches between them. The confirm button sits below
     * that slot.
     */
    inner class ActionBottomView : BottomBar(this@ChooseLocationView.context) {

        val addressTextView: DateTextView
        val oopsTextView: DateTextView
        val saveButton: ProvinButton.Primary
        val titleAddressTextView: DateTextView

        init {
            isClickable = true
            orientation = VERTICAL

            // Stacking both children in a FrameLayout lets the error message replace the address
            // text in place.
            FrameLayout(context).apply {
                LinearLayout(context).apply {
                    orientation = VERTICAL

                    titleAddressTextView = DateTextView(this@ActionBottomView.context).apply {
                        text = localized("Deliver Address")
                        textColor(Colors.secondaryText)
                        style(Typography.B14)
                    }.also {
                        addView(it, LayoutParamsFactory3.matchWidth())
                    }

                    addressTextView = DateTextView(this@ActionBottomView.context).apply {
                        style(Typography.B18)
                        applyTextDefaults()
                    }.also {
                        addView(
                            it,
                            LayoutParamsFactory3.matchWidth().apply {
                                // Leaves half of 20 dp, i.e. 10 dp, of space under the address
                                // text.
                                margins(0, 0, 0, Dimens.dp(20) / 2)
                            }
                        )
                    }
                }.also {
                    addView(it, LayoutParamsFactory.matchWidth())
                }

                oopsTextView = DateTextView(this@ActionBottomView.context).apply {
                    textColor(Colors.secondaryText)
                    style(Typography.B14)
                    textAlignment = View.TEXT_ALIGNMENT_CENTER
                    text = localized("Sorry! We don’t service here.")
                    // INVISIBLE rather than GONE keeps the message's measured height, so the panel
                    // does not resize when setErrorState shows it.
                    visibility = INVISIBLE
                }.also {
                    addView(it, LayoutParamsFactory.matchWidth())
                }
            }.also {
                addView(it, LayoutParamsFactory3.matchWidth())
            }

            saveButton = ProvinButton.Primary(context).apply {
                id = generateViewId()
                text = localized("Confirm Location")
                // The location is read when the button is clicked, so it matches wherever the
                // camera is at that moment.
                setOnClickListener { onLocationPicked(locationProvider()) }
            }.also {
                addView(it, LayoutParamsFactory3.matchWidth())
            }
        }

        @SuppressLint("SetTextI18n")
        fun bindData(
            area: String,
            province: String?,
        ) {
            Log.i(simpleClassName(this), "bindData: $area")
            // With province "P" and area "A" this gives " P, A", including the leading space. A
            // null province gives just "A".
            addressTextView.text = province?.let { " $it, $area" } ?: area
        }

    }

    private val actionBottomView: ActionBottomView
    private val contentLayout: ConstraintLayout
    private val fusedLocationClient: FusedLocationProviderClient
    private val mapContainer: FrameLayout
    private val mapFragment: SupportMapFragment
    private val pinIcon: PinDropLocationIcon
    private val locationButton: LocationButton
    private val progressView: LoadingView
    private val searchContainer: FrameLayout
    private var searchAdapter: LocationSearchAdapter
    /**
     * Null until onMapReady. Every camera call on it goes through a null-safe access.
     */
    private var map: GoogleMap? = null
    private var openSettingDialog: OpenSettingDialog? = null
    /**
     * Button height from config, 50 dp if the key is absent. It sizes the square location button
     * and derives that button's padding.
     */
    private val buttonSize: Int

    /**
     * Any call throws. This screen wires no retry path through ListStateView.
     */
    override val retryAction: () -> Unit = { throw IllegalStateException("Should not be called!") }

    init {
        val padding = Dimens.dp(20)
        // The config value is read as a number of dp and then converted to pixels.
        buttonSize = Dimens.dp(ConfigValues.getInt("dp.General.Button.height", 50).toInt())
        orientation = VERTICAL

        val searchBar: SearchBar
        LinearLayout(context).apply {
            tintBackground(Colors.headerBackground)
            setPadding(padding, padding, padding, padding)
            orientation = HORIZONTAL
            gravity = Gravity.CENTER
            MenuIcon(context).apply {
                setIcon("back")
                setColor(Colors.iconColor)
                // Turns the back arrow by 180 degrees for right-to-left layouts so it points
                // toward the reading start.
                if (localizationManager.isRtl()) rotation = 180f
                setOnClickListener { onDismiss() }
            }.also {
                addView(
                    it,
                    LayoutParamsFactory3.sized(Dimens.dp(30)).apply {
                        margins(0, 0, padding.div(2), 0)
                    }
                )
            }
            searchBar = SearchBar(this@ChooseLocationView.context).apply { id = generateViewId() }
            addView(searchBar, LayoutParamsFactory3.matchWidth())
        }.also {
            addView(it, LayoutParamsFactory3.matchWidth())
        }

        contentLayout = ConstraintLayout(context).apply {
            // Lets children draw outside their own bounds inside the content area.
            clipChildren = false
            mapContainer = FrameLayout(context).apply {
                id = generateViewId()
            }.also {
                // Zero-size "match constraints" parameters; the real size comes from the
                // ConstraintSet applied below.
                addView(it, ConstraintLayoutParams.matchConstraints())
            }

            actionBottomView = ActionBottomView().apply {
                id = generateViewId()
            }.also {
                addView(it, ConstraintLayoutParams.wrapHeight())
            }

            locationButton = LocationButton().apply {
                id = generateViewId()
            }.also {
                addView(
                    it,
                    ConstraintLayoutParams(
                        buttonSize,
                        buttonSize
                    )
                )
            }

            // Horizontal guideline through the middle of the map.
            val drawingCenterView = Guideline(context).apply {
                id = generateViewId()
            }.also {
                addView(
                    it,
                    GuidelineLayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        orientation = HORIZONTAL
                        guidePercent = 0.5f
                    }
                )
            }

            // Vertical guideline through the middle of the map.
            val centerView = Guideline(context).apply {
                id = generateViewId()
            }.also {
                addView(
                    it,
                    GuidelineLayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        orientation = VERTICAL
                        guidePercent = 0.5f
                    }
                )
            }

            pinIcon = PinDropLocationIcon(context).apply { id = generateViewId() }.also {
                addView(it, ConstraintLayoutParams.wrapContent())
                (it.layoutParams as ConstraintLayout.LayoutParams).apply {
                    // Anchoring both edges to each guideline centres the pin on their crossing.
                    // That point is the centre of the content area, and the map container fills
                    // that area.
                    topToTop = drawingCenterView.id
                    bottomToBottom = drawingCenterView.id
                    startToStart = centerView.id
                    endToEnd = centerView.id
                }
            }

            progressView = LoadingView(context).apply {
                visibility = GONE
                // A clickable, focusable overlay absorbs touches, so the map and buttons cannot be
                // used while it is visible.
                isClickable = true
                isFocusable = true
                // With equal elevation, children draw in the order they were added. The overlay is
                // added after the bottom panel, so it covers the save button too.
                elevation = actionBottomView.saveButton.elevation
                id = generateViewId()
                tintBackground(Colors.overlayBackground)
            }.also {
                addView(it, ConstraintLayoutParams.matchConstraints())
            }
        }

        // ConstraintSet keys constraints by view id, so every child must get its generated id
        // before this clone.
        val constraintSet = ConstraintSet().apply {
            clone(contentLayout)
            connect(
                mapContainer.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START
            )
            connect(
                mapContainer.id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP
            )
            connect(
                mapContainer.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END
            )
            connect(
                mapContainer.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM
            )
            connect(progressView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(progressView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(progressView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(progressView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(actionBottomView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(actionBottomView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(actionBottomView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
            // The location button keeps fixed margins from the end and bottom of the parent, 20 dp
            // and 150 dp. It is not chained to the bottom panel, so a taller panel could reach it.
            connect(locationButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, padding)
            connect(locationButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, Dimens.dp(150))
        }
        constraintSet.applyTo(contentLayout)
        // The content area takes the height left below the header row.
        addView(contentLayout, LayoutParamsFactory3.fillRemaining())

        searchAdapter = LocationSearchAdapter(onAddressSelected)
        // Result list for address search, hidden at start. It is added last, so it sits after the
        // content area in this vertical layout.
        FrameLayout(context).apply {
            tintBackground(Colors.background)
            visibility = GONE
            RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(
                    context,
                    RecyclerView.VERTICAL,
                    false
                )
                adapter = searchAdapter
            }.also {
                addView(it, LayoutParamsFactory.matchParent())
            }
        }.also {
            searchContainer = it
            addView(searchContainer, LayoutParamsFactory.matchParent())
        }

        // getMapAsync can be called before the fragment is attached; onMapReady fires once the map
        // exists. The replace needs mapContainer's id, set when the container was created.
        mapFragment = SupportMapFragment().apply { getMapAsync(this@ChooseLocationView) }
        fragment.childFragmentManager.beginTransaction().replace(mapContainer.id, mapFragment)
            .commit()
        // requireActivity throws IllegalStateException if the host fragment is not attached to an
        // activity.
        fusedLocationClient =
            LocationServices.getFusedLocationProviderClient(fragment.requireActivity())

        searchBar.editText.apply {
            SearchTextWatcher(this, null).apply {
                listener = object : SearchTextWatcher.Listener {
                    override fun onTextChanged(query: String) {
                        onSearchQuery(query)
                    }
                }
                // The debounce is set after the listener is attached, so queries reach
                // onSearchQuery at the spacing the watcher applies for 500 ms.
                debounceMillis = 500L
            }
        }
    }

    /**
     * The message is ignored. Error looks the same as content, with the overlay hidden.
     */
    override fun showError(message: String) {
        contentLayout.visibility = VISIBLE
        progressView.visibility = GONE
    }

    /**
     * The content stays laid out under the overlay, so the screen does not jump when loading ends.
     */
    override fun showLoading() {
        contentLayout.visibility = VISIBLE
        progressView.visibility = VISIBLE
    }

    override fun showContent() {
        contentLayout.visibility = VISIBLE
        progressView.visibility = GONE
    }

    override fun showEmpty() = showContent()
    override fun showIdle() = showContent()

    /**
     * Built-in zoom, compass, my-location and toolbar controls are turned off; LocationButton
     * stands in for my-location.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        googleMap.apply {
            uiSettings.apply {
                isZoomControlsEnabled = false
                isCompassEnabled = false
                isMyLocationButtonEnabled = false
                isMapToolbarEnabled = false
            }

            // Only user gestures lower the pin. Camera moves started in code leave it up.
            setOnCameraMoveStartedListener { reason ->
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    pinIcon.moveDown()
                }
            }

            // Fires after any camera move, whether by gesture or from code, so the permission
            // handling's moves also report a location here.
            setOnCameraIdleListener {
                onLocationChanged(locationProvider())
                pinIcon.moveUp()
            }
        }
        // The map is stored before the permission request, so a result arriving afterward finds it
        // set.
        map = googleMap
        requestLocationPermission()
    }

    fun getActionBottomView(): ActionBottomView = actionBottomView

    fun requestLocationPermission() {
        fragment.permissionsBuilder(Manifest.permission.ACCESS_FINE_LOCATION).build().also { request ->
            LocationPermissionListener(request, this).also { listener ->
                request.addListener(listener)
                request.send()
            }
        }
    }

    /**
     * Round recentre button. Each tap starts a new permission request. Once the permission is
     * granted, the result path enables the location layer again and animates to the last fix.
     */
    inner class LocationButton : MenuIcon(context) {

        private val bounceClickEffectAnimator by lazy {
            BounceClickEffectAnimator(this@LocationButton)
        }

        init {
            elevation = 10f
            background = ShapeBuilder().apply {
                // A maximal corner radius rounds the square fully, giving a circle.
                cornerRadius(Int.MAX_VALUE)
                shapeColor(Colors.background)
            }.build()
            setIcon("currentLocation")
            setColor(Colors.accent)
            // Padding is a quarter of the button size: 50 dp gives 12.5 dp, truncated to whole
            // pixels after conversion.
            setPadding((buttonSize.times(0.25)).toInt())
            setOnClickListener { requestLocationPermission() }
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent?): Boolean {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> bounceClickEffectAnimator.press()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> bounceClickEffectAnimator.release()
            }
            return super.onTouchEvent(event)
        }
    }

    /**
     * In error mode the address, title and save button become invisible and the message shows. The
     * save button is hidden, so the location cannot be confirmed. INVISIBLE keeps each view's
     * space.
     */
    fun setErrorState(isError: Boolean) {
        actionBottomView.apply {
            oopsTextView.visibility = (
                if (isError) View.VISIBLE
                else View.INVISIBLE
            )
            saveButton.visibility = (
                if (isError) View.INVISIBLE
                else View.VISIBLE
            )
            addressTextView.visibility = (
                if (isError) View.INVISIBLE
                else View.VISIBLE
            )

            titleAddressTextView.visibility = (
                if (isError) View.INVISIBLE
                else View.VISIBLE
            )
        }
    }

    /**
     * Builds a camera update for the point at the given zoom. It is applied instantly when
     * `animate` is false and animated otherwise.
     */
    fun moveCamera(
        map: GoogleMap,
        location: Address.Location,
        zoom: Int,
        animate: Boolean,
    ) {
        LatLng(location.latitude, location.longitude).cameraAt(zoom).apply {
            if (!animate) map.moveCamera(this)
            else map.animateCamera(this)
        }
    }

    /**
     * Only reached through enableMyLocation, which the permission listener calls after a grant.
     */
    @SuppressLint("MissingPermission")
    private fun getLastLocation() {
        fusedLocationClient.lastLocation.addOnSuccessListener { lastLocation ->
            if (lastLocation == null) return@addOnSuccessListener
            val current = Address.Location(lastLocation.latitude, lastLocation.longitude)
            // Animates to the device position at zoom 12, farther out than the 16 used for an
            // edited address.
            map?.let { moveCamera(it, current, 12, true) }
        }
    }

    /**
     * Acts on the passed view's map, not necessarily this one's. If that map is still null, the
     * location layer is not turned on, but the last-location lookup still runs.
     */
    fun enableMyLocation(view: ChooseLocationView) {
        @SuppressLint("MissingPermission")
        view.map?.isMyLocationEnabled = true
        view.getLastLocation()
    }
}
