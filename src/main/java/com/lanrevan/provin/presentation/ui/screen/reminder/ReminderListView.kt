/*
 * Builds a scrolling column of a day title, the part-of-day blocks, a login button and an add
 * button, and shows each state through the ContentScreen state callbacks. The constructor sets the
 * buttons by isAuthenticated, and showCalendar later replaces the blocks from a Calendar. partView
 * and partView's rows come from partView and planView, whose controls call back the lambdas given
 * to the constructor. The view keeps no data beyond hasPlans and the checked flag it writes into
 * each plan.
 */
package com.lanrevan.provin.presentation.ui.screen.reminder

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.isVisible
import app.language2.LanguageManager
import app.theme.colors.ColorPalette
import app.ui.card.ActionBar
import app.ui.card.ContentScreen
import app.ui.card.TintedSwitch
import app.ui.text.setTextAppearance
import com.lanrevan.provin.core.entity.Calendar
import com.lanrevan.provin.core.entity.Calendar.Day.DayAlarms
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens
import localization.Strings
import ui.listeners.LinearLayoutParams

/**
 * The supplement reminders page (ReminderListFragment): today's parts of the day (morning, noon, afternoon, night),
 * each with its alarm time, an on/off switch and an edit action, and under it the supplements planned for that part,
 * each checked when taken. Without a login it offers to log in; without any plan it offers to create one.
 */
@SuppressLint("ViewConstructor")
class ReminderListView(
    context: Context,
    private val isAuthenticated: Boolean,
    cms: LanguageManager,
    private val onCreatePlan: () -> Unit,
    private val onToggle: (isOn: Boolean, id: Int) -> Unit,
    private val onEditAlarm: (DayAlarms) -> Unit,
    private val onToggleAlarm: (isOn: Boolean, DayAlarms) -> Unit,
    private val onDetail: (plan: Calendar.Day.DayAlarm) -> Unit,
    private val onProductRecommendation: () -> Unit,
    private val onGetSupplements: () -> Unit,
    private val onLogin: () -> Unit
) : ContentScreen.StateScreen<ActionBar.DetailActionBar>(context, ActionBar.DetailActionBar(context, cms)) {

    /**
     * The retry that the state screen offers runs onLogin, not a reload.
     */
    override fun getRetryAction(): () -> Unit = onLogin

    /**
     * The base gap; halves and quarters of it pad the rows and buttons.
     */
    private val spacing = Dimens.dp(16)

    /** The parts of the shown day, rebuilt on every showCalendar. */
    val partsLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(spacing, spacing / 2, spacing, spacing)
    }

    /** Shown when nobody is logged in: the reminders belong to an account. */
    val loginButton = ProvinButton.RoundedButton(context).apply {
        text = Strings.text("Login to get your supplements reminder")
        setBackGroundColor(ColorPalette.violet)
        setOnClickListener { onGetSupplements() }
    }

    /** Opens the add-supplements sheet; its label says "create a plan" while there is none. */
    val addButton = ProvinButton.RoundedButton(context).apply {
        text = Strings.text("Add supplements")
        setBackGroundColor(ColorPalette.violet)
        // hasPlans is read at click time, so the action follows the last showCalendar. Before any
        // calendar it is false, and the click goes to onCreatePlan.
        setOnClickListener { if (hasPlans) onProductRecommendation() else onCreatePlan() }
    }

    /** "Today" and the date of the shown day. */
    val dayTitle = TextView(context).apply {
        setTextAppearance(Typography.B18)
        setPadding(spacing, spacing, spacing, 0)
    }

    /**
     * Set only by showCalendar.
     */
    private var hasPlans = false

    init {
        actionBar.setTitle(Strings.text("Reminders"))
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(dayTitle, LinearLayoutParams.create())
            addView(partsLayout, LinearLayoutParams.create())
            addView(loginButton, buttonParams())
            addView(addButton, buttonParams())
        }
        setContentView(ScrollView(context).apply { addView(column) })
        // Exactly one of the two buttons is visible after construction.
        loginButton.isVisible = !isAuthenticated
        addButton.isVisible = isAuthenticated
        // Without a token the view model asks for nothing and reports Data: show the login offer.
        if (!isAuthenticated) onShowContent()
    }

    /**
     * Full width and 48 dp tall, with half-gap margins above and below.
     */
    private fun buttonParams() = LinearLayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, Dimens.dp(48)).apply {
        setMargins(spacing, spacing / 2, spacing, spacing / 2)
    }

    /** Shows the day the calendar marks as today (else its first day), one block per part of the day. */
    fun showCalendar(calendar: Calendar) {
        // A shown calendar switches to the signed-in buttons, whatever isAuthenticated was.
        loginButton.isVisible = false
        addButton.isVisible = true
        // Clears the previous blocks, so repeated calls replace them rather than stack them.
        partsLayout.removeAllViews()
        // Example: days [Mon, Tue marked today] shows Tue, and no day marked shows Mon. No days
        // leaves an empty title and no blocks.
        val day = calendar.days.firstOrNull { it.isToday } ?: calendar.days.firstOrNull()
        hasPlans = calendar.hasPlan()
        addButton.text = Strings.text(if (hasPlans) "Add supplements" else "Create a plan")
        dayTitle.text = day?.let { "${it.weekdayName} ${it.dayOfMonth}" }.orEmpty()
        day?.parts?.forEach { part -> partsLayout.addView(partView(part), LinearLayoutParams.create()) }
    }

    /**
     * The when has no else, so each DayAlarms subtype must be named here.
     */
    private fun partName(part: DayAlarms) = Strings.text(
        when (part) {
            is DayAlarms.Morning -> "Morning"
            is DayAlarms.Noon -> "Noon"
            is DayAlarms.Afternoon -> "Afternoon"
            is DayAlarms.Night -> "Night"
        }
    )

    private fun partView(part: DayAlarms) = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(0, spacing, 0, spacing / 2)
        val header = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            val settings = part.settings
            addView(TextView(context).apply {
                setTextAppearance(Typography.B16)
                text = partName(part)
            }, LinearLayoutParams.fillRow())
            addView(TextView(context).apply {
                setTextAppearance(Typography.M14)
                // Zero-padded: hour 7, minute 5 and amPm "AM" show as "07:05 AM".
                text = String.format("%02d:%02d %s", settings.hour, settings.minute, settings.amPm)
                setPadding(spacing / 2, 0, spacing / 2, 0)
                setOnClickListener { onEditAlarm(part) }
            }, LinearLayoutParams.createWrap())
            addView(TintedSwitch(context, ColorPalette.violet).apply {
                // Set before the listener is attached, so the initial value does not call
                // onToggleAlarm; the plan switch below keeps the same order.
                isChecked = settings.active
                setOnCheckedChangeListener { _, isOn -> onToggleAlarm(isOn, part) }
            }, LinearLayoutParams.createWrap())
        }
        addView(header, LinearLayoutParams.create())
        // Supplement rows follow the header in the order of part.plans.
        part.plans.forEach { plan -> addView(planView(plan), LinearLayoutParams.create()) }
    }

    /** One supplement of a part: name and dose (opens the detail), checked once taken. */
    private fun planView(plan: Calendar.Day.DayAlarm) = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(0, spacing / 4, 0, spacing / 4)
        addView(TextView(context).apply {
            setTextAppearance(Typography.M14)
            text = "${plan.fields.name} · ${plan.dose} ${plan.doseUnit}"
        }, LinearLayoutParams.fillRow())
        addView(TintedSwitch(context, ColorPalette.orange).apply {
            isChecked = plan.checked
            setOnCheckedChangeListener { _, isOn ->
                plan.checked = isOn
                // The plan object is updated before onToggle, so code that reads this plan later
                // sees the new state.
                onToggle(isOn, plan.id)
            }
        }, LinearLayoutParams.createWrap())
        // The whole row opens the detail; the switch handles its own taps.
        setOnClickListener { onDetail(plan) }
    }
}
