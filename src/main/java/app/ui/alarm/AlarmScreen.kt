/*
 * Shows a full-screen alarm for one Alarm, which may be null. The init block stacks a header image
 * and, drawn over it, a vertical column: a close icon, a title, the alarm time, a message, a slide
 * control, a card holding an image and a supplement list, and a row of Dismiss and Snooze buttons.
 * Completing the slide goes to SlideCompleteListener, which reads supplementAdapter, supplements,
 * buttonRow and cardImage from this screen. Both images are copied from ResourceProvider into
 * cache files; if that fails, the image view is left empty.
 */
package app.ui.alarm

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import margins.Margins
import androidx.cardview.widget.CardView
import app.ui.text.TextStyles
import app.common.ImageRequestBuilder
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.icon.ResourceProvider

import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.provin.core.entity.Alarm
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.ProvinIconButton
import com.lanrevan.provin.presentation.ui.view.Typography

import app.slide.SlideToActView as SlideButton
import app.slide.AlarmAdapter as SupplementAdapter

import dimens.toDp

import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder

import java.io.File

import layout.AspectRatioFrame
import ui.listeners.FrameParams
import ui.listeners.LinearParams

import app.language2.LanguageManager as LocalizationManager

import app.recycler.TopSpacingDecoration

import localization.translate

import app.views.ViewColors

import db.Colors
import app.theme.colors.DimensionUtils.SpacingValues as Spacing

import app.ui.card.StyledTextView as Label
import app.ui.card.ContentScreen
import app.ui.card.StyledTextBuilder as StyledText

@SuppressLint("ViewConstructor")
class AlarmScreen(
    context: Context,
    localizationManager: LocalizationManager,
    val alarm: Alarm?,
    val onEdit: () -> Unit,
    val onAlarmStopped: () -> Unit,
    val onSnooze: () -> Unit,
    private val onRetry: () -> Unit
) : ContentScreen.StateScreen.ListStateScreen(context, localizationManager) {
    val horizontalPadding: Int
    val verticalPadding: Int
    val animationSet: AnimationSet

    val titleView: Label
    val messageView: Label
    val cardImage: AspectRatioFrame

    /**
     * Returns the same AnimationSet object as animationSet, not a new one.
     */
    val alarmAnimation: AnimationSet
        get() = animationSet

    /*==========================================*
     ********** Product Supplement **************
     *==========================================*/
    lateinit var supplementAdapter: SupplementAdapter
    /**
     * Public so the slide listeners can change the alpha of the list and the button row.
     */
    val supplements: RecyclerView
    val buttonRow: LinearLayout

    init {
        // The slider is inset by three times the horizontal spacing on each side.
        val sliderMargin = Spacing.horizontal() * 3
        horizontalPadding = Spacing.horizontal()
        verticalPadding = Spacing.vertical()
        animationSet = AnimationSet(false)
        // The action bar is hidden; this screen draws its own close icon and buttons.
        actionBar.visibility = View.GONE
        // The root is a FrameLayout, so the content column added last is drawn over the header
        // image.
        val root: ViewGroup = FrameLayout(context)

        val header = AspectRatioFrame(context, 1)
        header.aspectRatio = 1.6f
        val backgroundView = ImageView(context)
        val imageType = Resource.Type.Image
        // The resource is fetched by name and written to a cache file of the same name; any
        // Throwable gives null and the header keeps no image.
        val backgroundFile: File? = try {
            ResourceProvider.getInstance()
            val resource = ResourceProvider.getInstance().getResource("background- Reminder", imageType)
            val file = File(context.cacheDir, "background- Reminder")
            resource.saveTo(file)
            file
        } catch (e: Throwable) {
            null
        }
        // The image request and the FIT_XY scaling are set only when the file was written.
        if (backgroundFile != null) {
            ImageRequestBuilder(context).apply { setResource(backgroundFile); into(backgroundView) }
            backgroundView.scaleType = ImageView.ScaleType.FIT_XY
        }
        header.addView(backgroundView, FrameParams.matchParent())
        root.addView(header, LinearParams.matchWidth())

        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL

        // The close icon calls onEdit, as the Dismiss label below does.
        val quitIcon = IconView(getContext()).apply {
            setColor(Colors.icon)
            setIcon("g_quit")
            setOnClickListener { onEdit() }
        }
        val iconSize = 30.toDp
        val quitParams = LinearParams(iconSize, iconSize)
        quitParams.gravity = Gravity.END
        Margins.set(quitParams, Spacing.horizontal())
        content.addView(quitIcon, quitParams)

        // This class never sets text on titleView or messageView; they are created empty.
        titleView = Label(getContext())
        TextStyles.applyTypography(titleView, Typography.B24)
        content.addView(
            titleView, LinearParams.wrap().apply {
                gravity = Gravity.CENTER
                Margins.set(this, 0, Spacing.horizontal() * 3, 0, verticalPadding)
            }
        )

        val timeView = Label(getContext())
        val titleStyle = StyledText.Style(Typography.B40)
        val headerStyle = StyledText.Style(Typography.R24)
        val titleText = StyledText()
        // The time is built with plain string templates, so no padding or formatting is added. If
        // alarm or alarmSetting is null, each part renders as the text null.
        titleText.append("${alarm?.alarmSetting?.hour}", titleStyle)
        titleText.append(":", titleStyle)
        titleText.append("${alarm?.alarmSetting?.minute}", titleStyle)
        // The space is added with no style.
        titleText.append(" ", null)
        titleText.append("${alarm?.alarmSetting?.amPm}", headerStyle)
        titleText.build(timeView.context)
        TextStyles.setStyledText(timeView, titleText)
        content.addView(
            timeView, LinearParams.wrap().apply {
                gravity = Gravity.CENTER
            }
        )

        messageView = Label(getContext())
        content.addView(
            messageView, LinearParams.wrap().apply {
                gravity = Gravity.CENTER
                Margins.set(this, Spacing.horizontal())
            }
        )

        val slider = SlideButton(getContext())
        // The listener reads supplementAdapter, supplements, buttonRow and cardImage, and all of
        // these are assigned further down in this init block.
        slider.onSlideCompleteListener = SlideCompleteListener(this)
        content.addView(
            slider, LinearParams.matchWidth().apply {
                Margins.set(this, sliderMargin, 0, sliderMargin, 0)
            }
        )

        // CardView is a FrameLayout, so the end image and the supplement list share the same area
        // inside the card.
        val card = CardView(context, null)
        card.elevation = 2.toDp.toFloat()
        card.radius = 8.toDp.toFloat()
        Spacing.vertical()
        Spacing.vertical()
        Spacing.vertical()
        Spacing.vertical()

        val endImage = AspectRatioFrame(context, 0)
        // The end image starts GONE; CardShowOnEndListener makes it visible when the slide
        // animation ends.
        endImage.visibility = View.GONE
        endImage.aspectRatio = 1f
        val endImageView = ImageView(getContext())
        endImageView.scaleType = ImageView.ScaleType.FIT_XY
        val imageContext = endImageView.context
        // This uses the same cache-file pattern as the header image. On failure the view stays
        // empty, and FIT_XY is already set above either way.
        val endFile: File? = try {
            ResourceProvider.getInstance()
            val resource = ResourceProvider.getInstance().getResource("Endquiz", imageType)
            val file = File(imageContext.cacheDir, "Endquiz")
            resource.saveTo(file)
            file
        } catch (e: Throwable) {
            null
        }
        if (endFile != null) {
            ImageRequestBuilder(context).apply { setResource(endFile); into(endImageView) }
        }
        endImage.addView(endImageView, LinearParams.matchParent())
        cardImage = endImage
        card.addView(
            cardImage, FrameParams.matchParent().apply {
                gravity = Gravity.CENTER
            }
        )

        // Each item gets top spacing from the decoration, and clipToPadding is off so that spacing
        // is not clipped at the list edge.
        val list = RecyclerView(getContext(), null)
        list.addItemDecoration(TopSpacingDecoration(Spacing.vertical()))
        list.setHasFixedSize(true)
        supplementAdapter = SupplementAdapter()
        list.clipToPadding = false
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = supplementAdapter
        // Items are set only when both alarm and plans are non-null; otherwise the adapter stays
        // empty and a completed slide has nothing to mark.
        alarm?.plans?.let { supplementAdapter.setItems(it) }
        supplements = list
        card.addView(supplements, LinearParams.matchParent())
        content.addView(
            card, LinearParams.stretch().apply {
                Margins.set(this, 20.toDp)
            }
        )

        val row = LinearLayout(context)
        val buttonTypography = Typography.B16
        row.addView(
            Label(getContext()).apply {
                text = "Dismiss".translate()
                ViewColors.setTextColor(this, Colors.primary)
                TextStyles.applyTypography(this, buttonTypography)
                setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                gravity = Gravity.CENTER_VERTICAL
                // Dismiss calls onEdit, not onAlarmStopped; only the slide triggers
                // onAlarmStopped.
                setOnClickListener { onEdit() }
            }, LinearParams.weighted(0.3f).apply {
                // The end margin uses integer division, so an odd pixel count rounds down, for
                // example 55 becomes 27.
                Margins.set(this, 0, 0, 20.toDp / 2, 0)
            }
        )

        // Snooze button
        row.addView(
            ProvinIconButton(getContext()).apply {
                setPadding(10.toDp)
                setIcon("Snooz")
                setText("Snooze".translate())
                setIconColor(Colors.onPrimary)
                setTextColor(Colors.onPrimary)
                setTypography(buttonTypography)
                setIconSize(24.toDp)
                // The background is filled with the primary color, so the icon and text use
                // onPrimary for contrast.
                val backgroundShape = ShapeBuilder(context).apply {
                    setCornerRadius(8.toDp)
                    fill(Colors.primary)
                }
                background = backgroundShape.build()
                setOnClickListener { onSnooze() }
            }, LinearParams.weighted(0.4f)
        )
        buttonRow = row
        content.addView(
            buttonRow, LinearParams.matchWidth().apply {
                gravity = Gravity.BOTTOM
                Margins.set(this, horizontalPadding)
            }
        )
        root.addView(content, LinearParams.matchParent())
        setContentView(root)
    }

    /**
     * A retry runs the onRetry callback passed in by the caller.
     */
    override fun getRetryAction() = onRetry
}
