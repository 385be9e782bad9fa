/*
 * Builds an alarm editing screen: a time picker above three setting rows (active, repeat, snooze)
 * separated by inset dividers, placed inside an action-bar screen that receives the save and
 * cancel callbacks directly. When an alarm is passed, its setting fills the picker, the active
 * switch and the repeat and snooze values; with null, defaults are shown. Taps on the repeat and
 * snooze rows only call the caller's callbacks, and the caller can then update those rows through
 * repeatRow and snoozeRow. On save, the caller reads active, time and timeIsChanged.
 */
package app.alarm.edit

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TimePicker
import margins.Margins
import app.ui.text.TextStyles
import app.language2.LanguageManager
import app.language2.isRtl
import localization.Strings as Localizer
import app.theme.colors.ColorPalette
import app.ui.card.ContentScreen
import app.ui.card.StyledTextView
import app.ui.card.TintedSwitch
import app.ui.card.TintedView
import dimens.Dimens
import ui.listeners.LinearLayoutParams
import app.ui.text.TextStyler
import com.lanrevan.provin.core.entity.Calendar
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography

@SuppressLint("ViewConstructor")
class AlarmEditDialog(
    context: Context,
    private val localizationManager: LanguageManager,
    onSave: () -> Unit,
    onCancel: () -> Unit,
    private val onRepeatClick: () -> Unit,
    private val onSnoozeClick: () -> Unit,
    alarm: Calendar.Day.DayAlarms?
) : ContentScreen.ActionBarScreen(context, onCancel, onSave) {


    /**
     * Set to true by the picker's listener on any time change and never reset here. Because the
     * listener is attached after the starting hour and minute are set, loading an existing alarm
     * does not set it.
     */
    var timeIsChanged = false
    /**
     * Integer half of the 20dp side padding, used for vertical row padding and for gaps between
     * icons and text.
     */
    private val halfPadding = Dimens.dp(20) / 2
    private val sidePadding = Dimens.dp(20)
    private val activeRow: SettingRow
    val repeatRow: SettingRow
    val snoozeRow: SettingRow
    private val timePicker: TimePicker


    /**
     * One horizontal row laid out from start to end as icon, name, switch, value and arrow. The
     * name takes the spare width, so the value and arrow sit at the end. By default a row shows a
     * value and an arrow with the switch hidden. It is an inner class so it can use the dialog's
     * paddings and language manager, which must be initialised before any row is built.
     */
    inner class SettingRow : LinearLayout(this@AlarmEditDialog.context) {
        val icon: IconView
        val nameText: StyledTextView
        val switchButton: TintedSwitch
        val valueText: StyledTextView
        val arrowIcon: IconView

        fun setIcon(iconName: String) {
            icon.setIcon(iconName)
        }

        fun setName(sectionName: String) {
            nameText.text = sectionName
        }

        fun setValue(value: String) {
            valueText.text = value
        }


        init {
            gravity = Gravity.CENTER_VERTICAL
            orientation = HORIZONTAL
            setPadding(sidePadding, halfPadding, sidePadding, halfPadding)

            icon = IconView(context).apply {
                setColor(ColorPalette.black)
            }

            val iconParams = LinearLayoutParams(Dimens.dp(20), Dimens.dp(20))
            Margins.set(iconParams, 0, 0, halfPadding, 0)
            addView(
                icon, iconParams
            )


            nameText = StyledTextView(context).apply {
                TextStyles.applyTypography(this, Typography.B16)
                setPadding(0, 0, 0, Dimens.dp(3))
            }

            addView(
                nameText, LinearLayoutParams.LayoutParamsFactory.weighted()
            )

            switchButton = TintedSwitch(context, ColorPalette.blue).apply {
                visibility = View.GONE
            }
            addView(
                switchButton, LinearLayoutParams.LayoutParamsFactory.wrapContent()
            )

            valueText = StyledTextView(context).apply {
                TextStyler.setTextColor(this, ColorPalette.charcoal)
                setPadding(0, 0, 0, Dimens.dp(3))
            }

            val valueParams = LinearLayoutParams.LayoutParamsFactory.wrapContent()
            Margins.set(valueParams, 0, 0, halfPadding, 0)
            addView(
                valueText,
                valueParams
            )

            // The forward arrow is turned 180 degrees in right-to-left languages so it still
            // points toward the row's end.
            arrowIcon = IconView(context).apply {
                setColor(ColorPalette.black)
                setIcon("g_arrow-ios-forward-outline")
                if (localizationManager.isRtl) {
                    rotation = 180f
                }
            }

            addView(arrowIcon, LinearLayoutParams(Dimens.dp(20), Dimens.dp(20)))
        }
    }


    /**
     * For a new alarm the switch stays hidden and unchecked, so this reads false.
     */
    val active get() = activeRow.switchButton.isChecked
    /**
     * Hour and minute are joined without zero padding in 24-hour form, e.g. 7:05 PM gives "19:5".
     */
    val time get() = "${timePicker.currentHour}:${timePicker.currentMinute}"


    init {
        actionBar.setTitle(Localizer.translate("Edit Alarm"))
        val contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }


        timePicker = TimePicker(getContext()).apply {


            val setting = alarm?.alarmSetting
            val hour: Int
            // PM hours are shifted into the picker's 24-hour range
            if (setting != null && setting.ampm == Calendar.Day.AlarmSetting.AmPm.PM) {
                // Maps PM hours to 12–23, e.g. 3 PM gives 3 % 12 + 12 = 15 and 12 PM gives 0 + 12
                // = 12.
                hour = setting.hour % 12 + 12
            } else {
                // A new alarm opens at 1:00; AM hours take % 12, so 12 AM opens as 0.
                hour = (setting?.hour ?: 1) % 12
            }
            // Set before the change listener below is attached, so these starting values do not
            // flag the time as changed.
            currentHour = hour
            currentMinute = setting?.minute ?: 0
            setOnTimeChangedListener { _, _, _ ->
                timeIsChanged = true
            }
        }
        contentLayout.addView(timePicker, LinearLayoutParams.LayoutParamsFactory.fullWidth())

        activeRow = SettingRow().apply {

            setName(Localizer.translate("Active"))
            setIcon("Active")
            // Only an existing alarm swaps the value and arrow for a visible switch that shows
            // whether the alarm is on.
            if (alarm != null) {
                switchButton.isChecked = alarm.alarmSetting!!.isOn
                valueText.visibility = View.GONE
                arrowIcon.visibility = View.GONE
                switchButton.visibility = View.VISIBLE
            }
        }
        contentLayout.addView(activeRow, LinearLayoutParams.LayoutParamsFactory.fullWidth())

        val firstDividerParams = LinearLayoutParams.LayoutParamsFactory.separator()
        Margins.set(firstDividerParams, sidePadding, 0, sidePadding, 0)
        contentLayout.addView(TintedView(context), firstDividerParams)


        repeatRow = SettingRow().apply {
            setIcon("Repeat")
            setName(Localizer.translate("Repeat"))
            if (alarm != null) {
                alarm.alarmSetting?.daysOfWeek?.let {
                    // More than six days shows the translated "EveryDay" label; otherwise the days
                    // are joined, e.g. a list of Mon and Wed gives "Mon, Wed". An empty list gives
                    // an empty value.
                    setValue(if (it.size > 6) Localizer.translate("EveryDay") else it.joinToString(", "))
                }
            }
            setOnClickListener {
                onRepeatClick()
            }
        }

        contentLayout.addView(repeatRow, LinearLayoutParams.LayoutParamsFactory.fullWidth())

        val secondDividerParams = LinearLayoutParams.LayoutParamsFactory.separator()
        Margins.set(secondDividerParams, sidePadding, 0, sidePadding, 0)
        contentLayout.addView(TintedView(context), secondDividerParams)


        snoozeRow = SettingRow().apply {
            setName(Localizer.translate("Snooze"))
            setIcon("Snooz")
            // A missing or zero interval shows "off"; otherwise, e.g. 5, it shows "5" followed by
            // the translated "Minutes".
            setValue(if ((alarm?.alarmSetting?.snoozeInterval ?: 0) == 0) Localizer.translate("off") else "${alarm?.alarmSetting?.snoozeInterval} ${Localizer.translate(
                "Minutes")}")
            setOnClickListener {
                onSnoozeClick()
            }
        }

        val snoozeParams = LinearLayoutParams.LayoutParamsFactory.fullWidth()
        // Only the last row gets a bottom margin, leaving space below the list.
        Margins.set(snoozeParams, 0, 0, 0, sidePadding)
        contentLayout.addView(snoozeRow, snoozeParams)
        // The content is attached only after all rows exist, so the screen never shows a partly
        // built layout.
        setContentView(contentLayout)
    }
}
