/*
 * Builds top bars as FrameLayouts that share three slot rows: one at the start edge, one at the
 * end edge and one centred. They are filled by addStartIcon, addEndIcon, addEndButton, or directly
 * by subclasses. The base sets a snowGray background and the page-height minimum, then fixes
 * halfBarHeight from it. A subclass may reset minimumHeight in its init, and later add calls read
 * that value for end-item sizes. The four nested subclasses lay out a home bar, a detail bar, a
 * country bar with a recolourable flag, and a close bar with optional done text; back arrows turn
 * 180 degrees in RTL.
 */
package app.ui.card

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.alarm.edit.BackClickListener
import app.alarm.edit.DetailBackClickListener
import app.common.ImageRequestBuilder
import app.io.util.getResourceFile
import app.language2.LanguageManager
import localization.Strings
import app.theme.colors.ColorPalette
import app.theme.colors.DimensionUtils.readDp
import dimens.dp
import app.ui.click.DebouncedClickListener
import app.ui.editname.CloseClickListener
import app.ui.image.load
import app.ui.layout.applyMargins
import app.ui.state.LinearLayouts.createLinearLayout
import app.ui.text.applyColor
import app.ui.text.applyStyles
import app.language2.isRtl
import app.ui.text.applyText
import app.ui.view.setBackgroundColor
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import nav.bloodcollection.BackIconClickListener
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import ui.util.ThemeColor

/**
 * Property initializers run in declaration order after the first init block, so the three slot
 * rows are the first children of the frame. Views a subclass adds later draw on top of them.
 */
@SuppressLint("ViewConstructor")
abstract class ActionBar(context: Context) : FrameLayout(context) {

    val itemMargin = dp(20)
    /**
     * Fraction of halfBarHeight used as icon padding: with halfBarHeight at 50 px, (50 *
     * 0.2).toInt() gives 10 px.
     */
    protected val iconScale = 0.2

    init {
        setBackgroundColor(ColorPalette.snowGray)
        // The page height must be set here, before halfBarHeight reads it. Subclasses that want
        // another height set it in their init, before calling the add methods that read
        // minimumHeight.
        minimumHeight = readDp("General.ActionBar.pageHeight", 100)
    }

    // Taken from the page height set above; later height changes in subclasses do not update it.
    protected val halfBarHeight = (minimumHeight * 0.5).toInt()

    /**
     * Full-height row pinned to the end edge and vertically centred. addEndIcon and addEndButton
     * append to it, so later items follow earlier ones.
     */
    val endLayout = createLinearLayout(context, 0).apply {
        this@ActionBar.addView(this, FrameParams(WRAP_CONTENT, MATCH_PARENT).apply {
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
        })
    }

    val startLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        this@ActionBar.addView(this, FrameParams.FrameParamsFactory.createDefault().apply {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
        })
    }

    val centerLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        this@ActionBar.addView(this, FrameParams.FrameParamsFactory.createCentered())
    }

    /**
     * The box is minimumHeight / 2 + dp(5) square and has dp(5) top padding, so its content keeps
     * minimumHeight / 2 of height, the same as an addEndIcon icon. The end padding matches the
     * icon's.
     */
    fun addEndButton(button: CountBadge, clickListener: View.OnClickListener?) {
        button.setOnClickListener(clickListener)
        button.setPaddingRelative(0, dp(5), (halfBarHeight * iconScale).toInt(), 0)
        endLayout.addView(button, LinearLayoutParams(
            minimumHeight / 2 + dp(5), minimumHeight / 2 + dp(5)
        ).apply { gravity = Gravity.CENTER_VERTICAL })
    }

    /**
     * Icons are minimumHeight / 2 square, read when this is called, while the padding comes from
     * halfBarHeight at the page height. For example, minimumHeight 70 px and halfBarHeight 50 px
     * give a 35 px box with 10 px end padding.
     */
    fun addEndIcon(icon: IconView, clickListener: View.OnClickListener?) {
        icon.setOnClickListener(clickListener)
        icon.setPaddingRelative(0, 0, (halfBarHeight * iconScale).toInt(), 0)
        endLayout.addView(icon, LinearLayoutParams(minimumHeight / 2, minimumHeight / 2).apply {
            gravity = Gravity.CENTER_VERTICAL
        })
    }

    /**
     * Start icons use halfBarHeight for both size and padding, so they keep the page-height size
     * whatever minimumHeight a subclass sets. Padding on all four sides shrinks the drawn icon: a
     * 50 px box with 10 px each side leaves 30 px.
     */
    fun addStartIcon(icon: View, clickListener: View.OnClickListener?) {
        icon.setOnClickListener(clickListener)
        (halfBarHeight * iconScale).toInt().let {
            icon.setPadding(it, it, it, it)
        }
        startLayout.addView(icon, LinearLayoutParams(halfBarHeight, halfBarHeight).apply {
            gravity = Gravity.CENTER_VERTICAL
        })
    }

    /**
     * Its init runs after logoView and titleView are built, so the title joins the frame before
     * the logo. backIcon is built after init, once minimumHeight is the home height.
     */
    class HomeActionBar(
        context: Context,
        localizationManager: LanguageManager,
        onLogoClick: (() -> Unit)?,
        onBackClick: (() -> Unit)?
    ) : ActionBar(context) {

        companion object {
            const val DEFAULT_STYLE = 0
        }

        /**
         * The logo stays empty when no logoBlack image file is found. A null onLogoClick sets a
         * null listener; otherwise clicks go through DebouncedClickListener.
         */
        private val logoView = ImageView(context).apply {
            context.getResourceFile("logoBlack", Resource.Type.Image)?.let {
                load(it)
            }
            scaleType = ImageView.ScaleType.CENTER_INSIDE

            this.setOnClickListener(onLogoClick?.let { DebouncedClickListener(it) })
        }

        /**
         * Added straight to the frame with centre gravity, so it is centred on the whole bar
         * rather than inside a slot row.
         */
        private val titleView = CounterTextView(context).apply {
            applyStyles(Typography.B18)
        }.also { addView(it, FrameParams.FrameParamsFactory.createDefault().apply {
            gravity = Gravity.CENTER
        }) }

        init {
            // Set before the logo and chat icon are added, so the logo's height and the chat
            // icon's minimumHeight / 2 size both use the home height.
            minimumHeight = readDp("General.ActionBar.homeHeight", 70)
            setBackgroundColor(ColorPalette.snowGray)
            addView(logoView, FrameParams(dp(100), minimumHeight).apply {
                gravity = Gravity.START
                applyMargins(itemMargin, 0, itemMargin, 0)
            })
            addEndIcon(IconView(context).apply {
                setColor(ColorPalette.shadowBlack)
                setIcon("chat")
                tag = "actionChat"
            }, OpenChatClickListener())
        }

        /**
         * Starts GONE, so it takes no room in startLayout. Clicks call onBackClick only when it is
         * non-null.
         */
        private val backIcon = IconView(context).apply {
            visibility = GONE
            setIcon("back")
            setColor(ColorPalette.shadowBlack)

            if (localizationManager.isRtl) {
                rotation = 180f
            }
        }.also { addStartIcon(it) { onBackClick?.invoke() } }

        fun setTitle(text: String) {
            titleView.text = text
        }
    }

    /**
     * The init below sets the home height before the icon properties are built, so chatIcon is
     * sized from it, while start items keep halfBarHeight from the page height.
     */
    class DetailActionBar(context: Context, localizationManager: LanguageManager) : ActionBar(context) {

        companion object {
            const val DEFAULT_FLAGS = 0
        }

        init {
            setBackgroundColor(ColorPalette.snowGray)
            minimumHeight = readDp("General.ActionBar.homeHeight", 70)
        }

        /**
         * First child of startLayout, so iconView and titleLeftView follow it.
         * setOnBackClickListener replaces the DetailBackClickListener set here.
         */
        private val backIcon = IconView(context).apply {
            setIcon("back")

            if (localizationManager.isRtl) {
                rotation = 180f
            }

            setColor(ColorPalette.shadowBlack)
        }.also { addStartIcon(it, DetailBackClickListener(this)) }

        private val chatIcon = IconView(context).apply {
            setColor(ColorPalette.shadowBlack)
            setIcon("chat")
            tag = "actionChat"
        }.also { addEndIcon(it, ChatClickListener()) }

        private val imageView = ImageView(context).apply {
            visibility = GONE
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }

        val iconView = ImageView(context).also {
            addStartIcon(it, ChatClickListener())
        }

        /**
         * Hidden until setTitle. The dp(20) * 4 = dp(80) padding on each side, one line and END
         * ellipsizing make an overlong title end in an ellipsis.
         */
        val titleTextView = CounterTextView(context).apply {
            visibility = GONE
            applyStyles(Typography.B18)
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            setPaddingRelative(dp(20).times(4), 0, dp(20).times(4), 0)
        }

        /**
         * Start-side white title placed after the back icon and iconView. It stays GONE until
         * setTitleLeft, and its padding uses the same halfBarHeight * iconScale value as the start
         * icons.
         */
        private val titleLeftView = CounterTextView(context).apply {
            visibility = GONE
            applyStyles(Typography.B18)
            applyColor(this, ColorPalette.white)
            gravity = Gravity.CENTER_VERTICAL
        }.also { view ->
            view.setOnClickListener(ChatClickListener())
            val padding = (halfBarHeight * iconScale).toInt()
            view.setPadding(padding, padding, padding, padding)
            startLayout.addView(view, LinearLayoutParams(WRAP_CONTENT, MATCH_PARENT).apply {
                gravity = Gravity.END
            })
        }

        /**
         * Column with the image over the title, centred in the frame at full height. Both children
         * start GONE, so it shows nothing until setImage or setTitle.
         */
        init {
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                addView(imageView, LinearLayoutParams(WRAP_CONTENT, dp(50)).also {
                    it.gravity = Gravity.CENTER
                })
                addView(titleTextView, LinearLayoutParams.LayoutParamsFactory.createWrapped().also {
                    it.gravity = Gravity.CENTER
                })
            }, FrameParams(WRAP_CONTENT, MATCH_PARENT).apply {
                gravity = Gravity.CENTER
            })
        }

        fun hideChatIcon() {
            chatIcon.visibility = GONE
        }

        fun setColorBackIcon(color: ThemeColor) {
            backIcon.setColor(color)
        }

        fun setColorChatIcon(color: ThemeColor) {
            chatIcon.setColor(color)
        }

        /**
         * Shows the dp(50) image slot at once, before the request finishes, then hands the url to
         * ImageRequestBuilder to load into imageView.
         */
        fun setImage(url: String) {
            imageView.visibility = VISIBLE

            val request = ImageRequestBuilder(context)
            request.setResource(url)
            request.into(imageView)
        }

        fun setOnBackClickListener(clickListener: () -> Unit) {
            backIcon.setOnClickListener(BackClickListener(clickListener))
        }

        fun setTitle(title: String) {
            titleTextView.apply {
                visibility = VISIBLE
                text = title
            }
        }

        fun setTitleLeft(title: String) {
            titleLeftView.apply {
                text = title
                visibility = VISIBLE
            }
        }

        /**
         * Hides with INVISIBLE rather than GONE, so the icon keeps its slot and iconView and
         * titleLeftView don't shift toward the start.
         */
        fun setVisibleBackIcon(visible: Boolean) {
            backIcon.visibility = if (visible) {
                VISIBLE
            } else {
                INVISIBLE
            }
        }
    }

    /**
     * Keeps the page height, shows a flag image at the start that is mirrored in RTL, and places a
     * fixed dp(140) x dp(110) logo centred over the bar.
     */
    @SuppressLint("ViewConstructor")
    class CountryActionBar(context: Context, localizationManager: LanguageManager) : ActionBar(context) {

        private val flagView: ImageView = ImageView(context).apply {
            context.getResourceFile("country-select", Resource.Type.Image)?.let { load(it) }
            scaleType = ImageView.ScaleType.FIT_XY
        }

        init {
            minimumHeight = readDp("General.ActionBar.pageHeight", 100)
            addView(flagView, FrameParams.FrameParamsFactory.createStart().apply {
                gravity = Gravity.START
            })

            if (localizationManager.isRtl) {
                flagView.scaleX = -1f
            }

            addView(
                ImageView(context).apply {
                    context.getResourceFile("logoBlack", Resource.Type.Image)?.let { load(it) }
                },

                FrameParams(dp(140), dp(110)).apply {
                    gravity = Gravity.CENTER
                }
            )
        }

        /**
         * Each call decodes the country-select file again, so colours don't stack. It draws the
         * image onto a blank ARGB_8888 bitmap through a SRC_IN filter, which keeps each pixel's
         * alpha but replaces its colour, giving a one-colour silhouette. Nothing changes when the
         * file is absent, and Color.parseColor throws IllegalArgumentException for a string it
         * can't parse, such as one not in "#RRGGBB" form.
         */
        fun setColor(color: String) {
            context.getResourceFile("country-select", Resource.Type.Image)?.let {
                val bitmap = Bitmap.createBitmap(BitmapFactory.decodeFile(it.absolutePath))
                val updatedBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(updatedBitmap)
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)

                paint.colorFilter = PorterDuffColorFilter(
                    Color.parseColor(color), PorterDuff.Mode.SRC_IN
                )

                canvas.drawBitmap(bitmap, 0f, 0f, paint)
                flagView.setImageBitmap(updatedBitmap)
            }
        }
    }

    /**
     * withQuitIcon picks the layout. True gives a quit icon at the end and a B24 title at the
     * start; false gives a back icon at the start and a B18 title in centerLayout.
     */
    @SuppressLint("ViewConstructor")
    class CloseActionBar(
        context: Context,
        onCloseClickListener: () -> Unit,
        onDoneClickListener: (() -> Unit)?,
        withQuitIcon: Boolean
    ) : ActionBar(context) {

        companion object {
            const val DEFAULT_STYLE = 0
        }

        private val titleView = CounterTextView(context)

        private val closeIcon = IconView(context).apply {
            setColor(ColorPalette.black)
        }

        /**
         * Violet text whose click calls onDoneClickListener. It is added to endLayout only when
         * that listener is non-null.
         */
        private val doneView = CounterTextView(context).apply {
            applyStyles(Typography.B16)
            applyColor(this, ColorPalette.violet)
            setText(Strings.localize("Done"))
            setOnClickListener { onDoneClickListener?.invoke() }
        }

        init {
            // Clearing the background drops the base's snowGray, so whatever is behind the bar
            // shows through. The fixed dp(70) height is set before the add calls below read
            // minimumHeight.
            setBackgroundDrawable(null)
            minimumHeight = dp(70)

            if (withQuitIcon) {
                closeIcon.setIcon("g_quit")
                titleView.applyStyles(Typography.B24)
                addEndIcon(closeIcon, CloseClickListener(onCloseClickListener))
                startLayout.addView(titleView, FrameParams.FrameParamsFactory.createStart().apply {
                    gravity = Gravity.START
                    applyMargins(dp(20), 0, 0, 0)
                })
            } else {
                closeIcon.setIcon("back")
                titleView.applyStyles(Typography.B18)
                addStartIcon(closeIcon, BackIconClickListener(onCloseClickListener))
                centerLayout.addView(titleView, FrameParams.FrameParamsFactory.createVerticalCentered().apply {
                    gravity = Gravity.CENTER_VERTICAL
                })
            }

            // In the quit variant the done text is appended after the close icon, so it follows
            // that icon in endLayout.
            if (onDoneClickListener != null) {
                endLayout.addView(doneView, LinearLayoutParams.LayoutParamsFactory.createWrapped().apply {
                    gravity = Gravity.CENTER_VERTICAL
                    applyMargins(0, 0, dp(20), 0)
                })
            }
        }

        /**
         * Moves the title into centerLayout, from whichever layout holds it.
         */
        fun moveTitleToCenter() {
            (titleView.parent as? ViewGroup)?.removeView(titleView)
            // The removeView above is needed because addView throws IllegalStateException for a
            // view that already has a parent. After the move the title is start-aligned with a
            // dp(20) margin, as in the quit variant.
            centerLayout.addView(titleView, FrameParams.FrameParamsFactory.createStart().apply {
                gravity = Gravity.START
                applyMargins(dp(20), 0, 0, 0)
            })
        }

        fun setCloseIconColor(color: ThemeColor) {
            closeIcon.setColor(color)
        }

        fun setTitle(title: String) {
            titleView.text = title
        }

        fun setTitleColor(color: ThemeColor) {
            applyColor(titleView, color)
        }

        fun setTitleDone(title: String) {
            doneView.text = title
        }

        fun setTypographyTitle(typography: Typography) {
            titleView.applyStyles(typography)
        }

        fun setTitle(title: StyledTextBuilder) {
            titleView.applyText(title)
        }
    }
}
