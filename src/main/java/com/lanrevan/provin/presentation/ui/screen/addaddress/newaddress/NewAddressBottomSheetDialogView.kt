/*
 * Builds the add or edit address form inside a dismissable state screen. Its starting values (area
 * and city ids, country and city names, street, and whether the address lies outside Kuwait) come
 * from the mode that modeProvider returns when the view is constructed. The inner ContentView then
 * creates every input field through FieldBuilder and arranges them in a scroll view. The country,
 * area and city fields only accept clicks and hand control back through the supplied callbacks;
 * the caller then stores the chosen ids with setAreaId and setCityId. setViewForOutOfKuwait
 * switches between the area picker and the city picker with receiver name, clearing both ids.
 */
package com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress

import address.listeners.AddressForm
import address.listeners.SaveAddressClickListener
import address.listeners.SwitchClickListener
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.ScrollView
import margins.Margins
import app.ui.card.ViewTree
import clicks.ClickDispatcher
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.LinearLayoutParams
import ui.listeners.ScrollLayoutParams
import localization.Strings
import dimens.Dimens
import app.ui.FieldRule
import app.ui.FieldRule.ValidationRule
import app.common.PhoneDigitRepository
import app.ui.card.AmountInputField
import app.ui.card.CountryPhoneField
import app.ui.card.ContentScreen
import app.ui.card.ValidationTextWatcher

@SuppressLint("ViewConstructor")
class NewAddressBottomSheetDialogView(
    context: Context,
    onDismiss: () -> Unit,
    initialOutOfKuwait: Boolean,
    country: Country?,
    @JvmField val modeProvider: () -> NewAddressBottomSheetDialogFragment.Companion.Mode,
    private val applyInsets: Boolean,
    private val onAreaClick: () -> Unit,
    private val onCitiesClick: () -> Unit,
    @JvmField val onFormChanged: (AddressForm) -> Unit,
    private val validatorUtils: PhoneDigitRepository,
    private val onCountryClick: () -> Unit,
    private val onPhoneChanged: () -> Unit,
    private val retryAction: () -> Unit
) : ContentScreen.StateScreen.DismissableStateScreen(context, onDismiss) {

    /**
     * Returns the retryAction passed to the constructor, so the base state screen's retry runs
     * whatever the caller supplied.
     */
    override fun getRetryAction(): () -> Unit = retryAction

    /**
     * Starts as the edited address's area id, or null for a new address. setAreaId overwrites it
     * after a pick, and setViewForOutOfKuwait resets it to null.
     */
    @JvmField var areaId: Int? = when (val mode = modeProvider()) {
        is NewAddressBottomSheetDialogFragment.Companion.Mode.New -> null
        is NewAddressBottomSheetDialogFragment.Companion.Mode.Edit -> mode.address.area?.id
    }

    /**
     * Starts as the edited address's city id, or null for a new address. setCityId overwrites it
     * after a pick, and setViewForOutOfKuwait resets it to null.
     */
    @JvmField var cityId: Int? = when (val mode = modeProvider()) {
        is NewAddressBottomSheetDialogFragment.Companion.Mode.New -> null
        is NewAddressBottomSheetDialogFragment.Companion.Mode.Edit -> mode.address.city?.id
    }

    /** The country sent with the address: the edited address's, then the one picked (null: the app's country). */
    @JvmField var countryId: Int? = (modeProvider() as? NewAddressBottomSheetDialogFragment.Companion.Mode.Edit)?.address?.country?.id

    /**
     * For an edit, this is true whenever the stored country code is not exactly "KW", including
     * when the country is null, since null != "KW" holds. A new address takes initialOutOfKuwait
     * as given.
     */
    @JvmField var outOfKuwait: Boolean = when (val mode = modeProvider()) {
        is NewAddressBottomSheetDialogFragment.Companion.Mode.Edit -> mode.address.country?.code != "KW".uppercase()
        is NewAddressBottomSheetDialogFragment.Companion.Mode.New -> initialOutOfKuwait
    }

    /**
     * An edit shows the stored country name unchanged. A new address shows the passed country's
     * English name in upper case, or null when no country was passed.
     */
    private val countryName: String? = when (val mode = modeProvider()) {
        is NewAddressBottomSheetDialogFragment.Companion.Mode.Edit -> mode.address.country?.name
        is NewAddressBottomSheetDialogFragment.Companion.Mode.New -> country?.englishName?.uppercase()
    }

    private val cityName: String? = when (val mode = modeProvider()) {
        is NewAddressBottomSheetDialogFragment.Companion.Mode.Edit -> mode.address.city?.name
        is NewAddressBottomSheetDialogFragment.Companion.Mode.New -> null
    }

    private val street: String? = when (val mode = modeProvider()) {
        is NewAddressBottomSheetDialogFragment.Companion.Mode.Edit -> mode.address.street
        is NewAddressBottomSheetDialogFragment.Companion.Mode.New -> null
    }

    /**
     * A new address never has an area, so it starts false. It only sets the city field's first
     * visibility, which ContentView's init later replaces.
     */
    private val hasArea: Boolean = when (val mode = modeProvider()) {
        is NewAddressBottomSheetDialogFragment.Companion.Mode.Edit -> mode.address.area != null
        is NewAddressBottomSheetDialogFragment.Companion.Mode.New -> false
    }

    private val contentView: ContentView
    /**
     * Exposes the same ContentView instance read-only. It is assigned once in init and never
     * replaced.
     */
    val contentView2: ContentView get() = contentView

    /**
     * Kotlin runs property initializers and init blocks in declaration order. This block must
     * therefore stay below the fields above it, because ContentView's init reads outOfKuwait,
     * countryName, cityName, street and hasArea. Placed earlier, those would still be null or
     * false.
     */
    init {
        orientation = LinearLayout.VERTICAL
        actionBar.setTitle(Strings.screenTitle())
        actionBar.setTypographyTitle(Typography.B18)
        contentView = ContentView()
        setContentView(contentView)
    }

    /**
     * Only stores the id; the area field's visible text is left as it is.
     */
    fun setAreaId(id: Int) {
        this.areaId = id
    }

    /**
     * Only stores the id; the city field's visible text is left as it is.
     */
    fun setCityId(id: Int) {
        this.cityId = id
    }

    /**
     * Worked case: passing true shows the receiver and city fields, hides the area field, empties
     * area and city text, clears both ids, and rebuilds every rule with false. The country field
     * keeps its text.
     */
    fun setViewForOutOfKuwait(outOfKuwait: Boolean) {
        this.outOfKuwait = outOfKuwait
        this.areaId = null
        this.cityId = null

        contentView.receivedEditText.visibility = if (outOfKuwait) View.VISIBLE else View.GONE
        // The text is cleared before refreshValidation runs on each field, so validation sees the
        // emptied value.
        contentView.areaEditText.setText("")
        contentView.areaEditText.refreshValidation()

        contentView.citiesEditText.setText("")
        contentView.citiesEditText.refreshValidation()

        contentView.areaEditText.visibility = if (outOfKuwait) View.GONE else View.VISIBLE
        contentView.citiesEditText.visibility = if (outOfKuwait) View.VISIBLE else View.GONE

        // These rules repeat the ones ContentView sets at construction; a change to one set has to
        // be made in both places to stay consistent.
        contentView.nameEditText.validation = FieldRule.Required(ValidationRule.Name(!outOfKuwait))
        contentView.receivedEditText.validation = FieldRule.Required(ValidationRule.Name(!outOfKuwait))
        contentView.blockEditText.validation = FieldRule.Required(ValidationRule.Name(!outOfKuwait))
        contentView.streetEditText.validation = FieldRule.Required(ValidationRule.Name(!outOfKuwait))
        contentView.floorEditText.validation = FieldRule.Required(ValidationRule.Optional(!outOfKuwait))
        contentView.buildingEditText.validation = FieldRule.Required(ValidationRule.Name(!outOfKuwait))
        contentView.informationEditText.validation = FieldRule.Required(ValidationRule.Optional(!outOfKuwait))
    }

    /**
     * Declared inner so its init can read the outer view's starting values and callbacks. Every
     * field is built first, then the nested rows, and the whole layout goes into this scroll view.
     */
    inner class ContentView : ScrollView(context) {

        val nameEditText: AmountInputField
        val receivedEditText: AmountInputField
        val countryEditText: AmountInputField
        val areaEditText: AmountInputField
        val citiesEditText: AmountInputField
        val blockEditText: AmountInputField
        val streetEditText: AmountInputField
        val buildingEditText: AmountInputField
        val floorEditText: AmountInputField
        val informationEditText: AmountInputField
        val provinPhoneEditText: CountryPhoneField
        /**
         * Lets holders of this ContentView, such as SaveAddressClickListener, reach the enclosing
         * view.
         */
        val outer: NewAddressBottomSheetDialogView get() = this@NewAddressBottomSheetDialogView

        init {
            val padding = Dimens.dp(20)
            // Uses integer division on the pixel value, so an odd count rounds down; for example,
            // 55 px gives a 27 px gap between side-by-side fields.
            val margin = Dimens.dp(20) / 2

            nameEditText = FieldBuilder(Strings.localized("Address Name")).apply {
                // For a new address the safe cast yields null, and create then skips setText,
                // leaving the field empty. Most fields below fill their value the same way.
                value = (modeProvider() as? NewAddressBottomSheetDialogFragment.Companion.Mode.Edit)
                    ?.address
                    ?.name
                setInputType(EditorInfo.IME_ACTION_NEXT)
                validation = FieldRule.Required(ValidationRule.Name(!outOfKuwait))
            }.create(context)

            receivedEditText = FieldBuilder(Strings.localized("Receiver Full Name")).apply {
                value = (modeProvider() as? NewAddressBottomSheetDialogFragment.Companion.Mode.Edit)
                    ?.address
                    ?.receiverName
                setInputType(EditorInfo.IME_ACTION_NEXT)
                validation = FieldRule.Required(ValidationRule.Name(!outOfKuwait))
            }.create(context).apply {
                // The receiver name shows only outside Kuwait at first; setViewForOutOfKuwait
                // toggles it later.
                visibility = if (outOfKuwait) View.VISIBLE else View.GONE
            }

            countryEditText = FieldBuilder(Strings.localized("Country")).apply {
                value = countryName
                // Setting onClick makes create build this as a click-only field that calls
                // onCountryClick. Its Name(false) rule does not depend on outOfKuwait.
                onClick = onCountryClick
                validation = FieldRule.Required(ValidationRule.Name(false))
            }.create(context)

            // No validation is assigned here, so the area field keeps the builder's default of
            // FieldRule.NoRule.
            areaEditText = FieldBuilder(Strings.localized("Area")).apply {
                value = (modeProvider() as? NewAddressBottomSheetDialogFragment.Companion.Mode.Edit)
                    ?.address
                    ?.area
                    ?.name
                onClick = onAreaClick
                Strings.localized("Please choose an area...")
                setInputType(EditorInfo.IME_ACTION_NEXT)
            }.create(context)

            citiesEditText = FieldBuilder(Strings.localized("City")).apply {
                value = cityName
                onClick = onCitiesClick
                validation = if (!hasArea) FieldRule.Required(
                    ValidationRule.Name(false)
                ) else FieldRule.NoRule
                Strings.localized("Please choose an area...")
                setInputType(EditorInfo.IME_ACTION_NEXT)
                validation = FieldRule.Required(ValidationRule.Name(false))
            }.create(context)
            // This hasArea-based visibility is overwritten at the end of this init by the
            // outOfKuwait check, so that check decides what shows.
            citiesEditText.visibility = if (!hasArea) View.VISIBLE else View.GONE

            blockEditText = FieldBuilder(Strings.localized("Block")).apply {
                value = (modeProvider() as? NewAddressBottomSheetDialogFragment.Companion.Mode.Edit)
                    ?.address
                    ?.block
                Strings.localized("Please enter a valid block!")
                setInputType(EditorInfo.IME_ACTION_NEXT)
                validation = FieldRule.Required(ValidationRule.Name(!outOfKuwait))
            }.create(context)

            streetEditText = FieldBuilder(Strings.localized("Street")).apply {
                value = street
                lines = 1
                Strings.localized("Please enter a valid street!")
                setInputType(EditorInfo.IME_ACTION_NEXT)
                validation = FieldRule.Required(ValidationRule.Name(!outOfKuwait))
            }.create(context)

            buildingEditText = FieldBuilder(Strings.localized("Building")).apply {
                value = (modeProvider() as? NewAddressBottomSheetDialogFragment.Companion.Mode.Edit)
                    ?.address
                    ?.bld
                lines = 1
                Strings.localized("Please enter a valid building!")
                setInputType(EditorInfo.IME_ACTION_NEXT)
                validation = FieldRule.Required(ValidationRule.Name(!outOfKuwait))
            }.create(context)

            floorEditText = FieldBuilder(Strings.localized("Floor")).apply {
                value = (modeProvider() as? NewAddressBottomSheetDialogFragment.Companion.Mode.Edit)
                    ?.address
                    ?.floor
                // Floor and other information use the Optional rule inside Required, while block,
                // street and building use Name.
                validation = FieldRule.Required(ValidationRule.Optional(!outOfKuwait))
                lines = 1
                Strings.localized("Please enter a valid floor!")
                setInputType(EditorInfo.IME_ACTION_NEXT)
            }.create(context)

            informationEditText = FieldBuilder(Strings.localized("Other information")).apply {
                value = (modeProvider() as? NewAddressBottomSheetDialogFragment.Companion.Mode.Edit)
                    ?.address
                    ?.info
                validation = FieldRule.Required(ValidationRule.Optional(!outOfKuwait))
                // Only this field turns clearOnFocus off, so create skips enableClearText for it.
                clearOnFocus = false
            }.create(context)

            val confirmButton = ProvinButton.RoundedButton(context).apply {
                text = Strings.saveLabel()
                // The listener receives the ContentView and can reach every field, plus the outer
                // view through outer.
                setOnClickListener(SaveAddressClickListener(this@ContentView))
            }

            val layout = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                clipToPadding = false
                setPadding(padding, padding, padding, padding)

                addView(nameEditText, LinearLayoutParams.fillWidth())
            }

            // Created after the name field is added, so it becomes the layout's second child.
            // ValidationTextWatcher is attached to its inner editText and is handed the phone
            // field itself.
            provinPhoneEditText = CountryPhoneField(context, validatorUtils, onPhoneChanged).also {
                it.editText.addTextChangedListener(ValidationTextWatcher(it))
            }

            layout.apply {
                // Phone field gets a bottom margin
                addView(provinPhoneEditText, LinearLayoutParams.fillWidth().also {
                    Margins.set(it, 0, 0, 0, padding)
                })

                // One row with equal weights. Area and city visibility are always opposite, so two
                // of these three fields appear at a time.
                addView(LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    addView(countryEditText, LinearLayoutParams.fillWeight())
                    addView(areaEditText, LinearLayoutParams.fillWeight().also {
                        Margins.set(it, margin, 0, 0, 0)
                    })
                    addView(citiesEditText, LinearLayoutParams.fillWeight().also {
                        Margins.set(it, margin, 0, 0, 0)
                    })
                }, LinearLayoutParams.fillWidth())

                addView(LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    // These setNextForward calls link block, street, building, floor and
                    // information in that order, across the separate rows.
                    blockEditText.setNextForward(streetEditText)
                    addView(blockEditText, LinearLayoutParams.fillWeight())
                    streetEditText.setNextForward(buildingEditText)
                    addView(streetEditText, LinearLayoutParams.fillWeight().also {
                        Margins.set(it, margin, 0, 0, 0)
                    })
                }, LinearLayoutParams.fillWidth())

                addView(LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    buildingEditText.setNextForward(floorEditText)
                    addView(buildingEditText, LinearLayoutParams.fillWeight())
                    floorEditText.setNextForward(informationEditText)
                    addView(floorEditText, LinearLayoutParams.fillWeight().also {
                        Margins.set(it, margin, 0, 0, 0)
                    })
                }, LinearLayoutParams.fillWidth())

                // Receiver name, other information and the save button follow the rows at full
                // width.
                addView(receivedEditText, LinearLayoutParams.fillWidth())
                addView(informationEditText, LinearLayoutParams.fillWidth())
                addView(confirmButton, LinearLayoutParams.fillWidth())
            }

            addView(layout, ScrollLayoutParams.fillAll())

            // Settles the final visibility from outOfKuwait, matching what setViewForOutOfKuwait
            // applies later.
            areaEditText.visibility = if (outOfKuwait) View.GONE else View.VISIBLE
            citiesEditText.visibility = if (outOfKuwait) View.VISIBLE else View.GONE
            // ViewTree.validateFields runs on this content view only when applyInsets is true.
            if (applyInsets) ViewTree.validateFields(this)
        }
    }

    /** Collects the settings of one labelled input field and creates it. */
    class FieldBuilder(val title: String) {
        var value: String? = null
        var inputType: Int? = null
        var onClick: (() -> Unit)? = null
        var onFocusChanged: (() -> Unit)? = null
        var lines: Int = 1
        var clearOnFocus: Boolean = true
        var validation: FieldRule = FieldRule.NoRule

        /**
         * Builds the field from title, lines and validation. View.generateViewId gives it a fresh
         * id, so no two created fields share one.
         */
        fun create(context: Context): AmountInputField {
            return AmountInputField(context, title, lines, validation).apply {
                id = View.generateViewId()

                if (clearOnFocus) enableClearText()

                // A null value leaves the field empty instead of writing text.
                value?.let { setText(it) }

                // Click-only field: the inner input is not editable
                onClick?.let {
                    // With the cursor hidden, keyListener set to null and focus disabled, typing
                    // is blocked and taps go only to the click listeners below.
                    editText.isCursorVisible = false
                    editText.keyListener = null
                    editText.isFocusable = false

                    // Both the inner edit text and the outer field call the same callback, so a
                    // tap on either part opens the picker.
                    editText.setOnClickListener(ClickDispatcher(it, 2))
                    setOnClickListener(SwitchClickListener(it, 0))
                }

                // Runs after the text and click setup, once the field is otherwise configured.
                applyInputStyle()
                this@FieldBuilder.inputType?.let { this@FieldBuilder.setInputType(it) }
                this@FieldBuilder.onFocusChanged?.let { this@FieldBuilder.onFocusChanged = it }
            }
        }

        /**
         * Only records the type in the builder; nothing is applied to a view here.
         */
        fun setInputType(type: Int) {
            inputType = type
        }
    }
}
