/*
 * Builds the detail screen for one Calendar.Day.DayAlarm inside a bottom action screen. It lays
 * out a vertical column holding either a preview image or a video card, then the title, a
 * pill-count block with a progress bar and percentage, an optional suggested-use markdown section,
 * and a bottom row with an optional reorder button beside actionBottomView. All content is read
 * from alarm.fields during construction and attached by setContentView as the last step of init.
 * applyTakenState styles the inherited button for the taken state. The inner VideoCard holds the
 * player, the thumbnail and the play and mute icons, and sizes itself from containerWidth.
 */
package com.lanrevan.provin.presentation.ui.screen.reminder.detail

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.VideoView
import margins.Margins
import androidx.cardview.widget.CardView
import androidx.core.view.updatePaddingRelative
import app.ui.text.TextStyles
import cart.LocalCartRepository
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import ui.text.color
import ui.util.ThemeColor
import app.views.ViewColors
import com.lanrevan.provin.R
import com.lanrevan.provin.core.entity.Calendar
import com.lanrevan.provin.data.network.model.dao.ImageType
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.dp
import editname.EditNameClickListener
import iconclick.IconClickListener
import app.common.ImageRequestBuilder
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import localization.Strings
import app.theme.colors.ColorPalette.black
import app.theme.colors.ColorPalette.gray
import app.theme.colors.ColorPalette.lightSmoke
import app.theme.colors.ColorPalette.pink
import app.theme.colors.ColorPalette.violet
import app.theme.colors.ColorPalette.white
import app.ui.audio.MuteToggleListener
import app.ui.audio.PlayerPreparedListener
import app.ui.card.ContentScreen.ActionBarScreen
import app.ui.card.MarkdownView
import app.ui.card.RemoteImageView
import app.ui.card.StyledTextView
import images.firstImage

@SuppressLint("ViewConstructor", "SetTextI18n")
class ReminderDetailView(
    context: Context,
    val containerWidth: Int,
    onDismiss: () -> Unit,
    onMore: () -> Unit,
    val onPrimaryAction: () -> Unit,
    val onReorderAction: () -> Unit,
    val alarm: Calendar.Day.DayAlarm
) : ActionBarScreen.BottomActionScreen(context, onDismiss, onMore) {

    /**
     * Only one of preview and videoCard becomes visible. The choice depends on whether
     * alarm.fields.images holds a VIDEO entry.
     */
    val preview: ImageView
    val progressBar: ProgressBar
    val videoCard: VideoCard
    val titleView: StyledTextView

    init {
        // Despite the names, dp16 holds dp(20) and dp8 holds half of that. These two values set
        // most of the margins and paddings below.
        val dp16 = dp(20)
        val dp8 = dp(20) / 2
        actionBar.setTitle(Strings.localize("Supplements Detail"))
        actionBar.setTitleDone(Strings.localize("Remove"))
        val takenButton = button
        val isTaken = alarm.isTaken
        // The initial button style follows alarm.isTaken. The title's strikethrough is set
        // separately below, and later applyTakenState calls do not change it.
        applyTakenState(isTaken)
        takenButton.setOnClickListener(EditNameClickListener(this, 2))
        val frame = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        preview = ImageView(context).apply {
            visibility = View.GONE
        }
        val previewSize = dp(136)
        frame.addView(
            preview,
            LinearLayoutParams(previewSize, previewSize)
        )
        val fields = alarm.fields
        titleView = StyledTextView(context).apply {
            TextStyles.applyTypography(this, Typography.M16)
            text = fields.title
            // When the entry is not taken, the whole flag set is replaced by the single flag
            // below, rather than only the strikethrough bit being cleared.
            paintFlags = if (isTaken) {
                // 0x10: Strikethrough text paint flag
                paintFlags or 0x10
            } else {
                // 0x00000001: Anti-aliasing paint flag
                0x00000001
            }
        }
        frame.addView(titleView, LinearLayoutParams.wrapContent())
        videoCard = VideoCard().apply { visibility = View.GONE }
        frame.addView(
            videoCard,
            LinearLayoutParams.matchWidth().apply {
                Margins.set(this, dp16, dp8, dp16, 0)
            }
        )
        val pillLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp16, dp16, dp16, dp16)
            background = ShapeBuilder(context).apply {
                cornerRadius(dp(8))
                // Sets strokeWidth directly on the builder's state, while the corner and stroke
                // color go through builder calls.
                state.strokeWidth = dp(1)
                strokeColor(lightSmoke)
            }.build()
            addView(
                StyledTextView(context).apply {
                    TextStyles.applyTypography(this, Typography.B18)
                    text = Strings.localize("Your Pill Left")
                },
                LinearLayoutParams.matchWidth()
            )
        }
        val rowLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(
                StyledTextView(context).apply {
                    TextStyles.applyTypography(this, Typography.R14)
                    // Reads as, for example, "12 of 30" followed by the localized suffix, built
                    // from the raw pill counts.
                    text = "${fields.pillsLeft} ${Strings.localize("of")} ${fields.pillsTotal} " +
                        Strings.localize("complicated")
                },
                LinearLayoutParams.weighted()
            )
        }
        val percentText = StyledTextView(context).apply {
            TextStyles.applyTypography(this, Typography.M14)
        }
        rowLayout.addView(
            percentText,
            LinearLayoutParams.wrapContent()
        )
        pillLayout.addView(rowLayout, LinearLayoutParams.matchWidth())
        // Progress is pillsLeft on a scale of pillsTotal, so 12 left of 30 fills 40% of the bar.
        // The number in percentText comes separately from fields.percent and is not derived from
        // these counts.
        progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
            isIndeterminate = false
            progressTintList = ColorStateList.valueOf(pink.resolve(this.context))
            progressDrawable = resources.getDrawable(R.drawable.gray_progressbar)
            max = fields.pillsTotal
            progress = fields.pillsLeft
        }
        pillLayout.addView(
            progressBar,
            LinearLayoutParams.matchWidth().apply {
                Margins.set(this, 0, dp8, 0, 0)
            }
        )
        frame.addView(
            pillLayout,
            LinearLayoutParams.matchWidth().apply {
                Margins.set(this, dp16, dp16, dp16, dp16)
            }
        )
        val usage = fields.suggestedUse
        val usedText = StyledTextView(context).apply {
            color = gray
            text = Strings.localize("Suggested Used:")
            // A null suggestedUse hides both this label and the markdown view below. A non-null
            // one shows both.
            visibility = if (usage != null) View.VISIBLE else View.GONE
        }
        frame.addView(
            usedText,
            LinearLayoutParams.matchWidth().apply {
                Margins.set(this, dp16, 0, 0, 0)
            }
        )
        // The scrolling movement method and the scrollbar let long suggested-use text scroll
        // inside the view.
        val markdownView = MarkdownView(context, {}).apply {
            updatePaddingRelative(dp8, dp8, 0, 0)
            isVerticalScrollBarEnabled = true
            movementMethod = ScrollingMovementMethod()
            if (usage != null) {
                markDown = usage
            } else {
                visibility = View.GONE
            }
        }
        frame.addView(
            markdownView,
            LinearLayoutParams.matchWidth().apply { Margins.set(this, dp16, 0, 0, 0) }
        )
        val bottomButtonsLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        val reorderButton = ProvinButton.BorderedButton(context).apply {
            text = Strings.localize("Reorder")
            setBorderColor(lightSmoke)
            setTextColori(violet)
            setPadding(dp16, 0, dp16, 0)
            setOnClickListener(LocalCartRepository(this@ReminderDetailView, 1))
        }
        val percent = fields.percent
        // The reorder button joins the bottom row only when percent is 80 or more. At 85 it sits
        // left of the action view, whose start margin shrinks to dp8. At 79 the action view stands
        // alone with a dp16 start margin.
        if (percent >= 80) {
            bottomButtonsLayout.addView(
                reorderButton,
                LinearLayoutParams.wrapContent().apply {
                    Margins.set(this, dp16, dp16, 0, 0)
                }
            )
        }
        val actionBottomView = actionBottomView
        bottomButtonsLayout.addView(
            actionBottomView,
            LinearLayoutParams.weighted().apply {
                Margins.set(this, if (percent < 80) dp16 else dp8, dp16, dp16, dp16)
            }
        )
        frame.addView(
            bottomButtonsLayout,
            FrameParams.matchWidth()
        )
        // Filled in after the layout is built. For example, a percent of 85 reads "85 %".
        percentText.text = "$percent %"
        // The first VIDEO-typed image decides the layout: the video card is shown when one exists,
        // and the preview image is shown otherwise.
        val videoImage = fields.images.firstOrNull { it.type == ImageType.VIDEO }
        if (videoImage != null) {
            val card = videoCard
            val thumbnailUrl = videoImage.thumbnailUrl
            // The thumbnail loads only when a URL exists. Otherwise the thumbnail view stays empty
            // over the black filmstrip.
            if (thumbnailUrl != null) {
                ImageRequestBuilder(card.context).apply {
                    url = thumbnailUrl
                }.into(card.thumbnail)
            }
            card.video.setVideoURI(Uri.parse(videoImage.url))
            videoCard.visibility = View.VISIBLE
        } else {
            preview.visibility = View.VISIBLE
            ImageRequestBuilder(context).apply {
                // With no video, the image chosen by firstImage is loaded into the 136 dp square
                // preview.
                load(firstImage(alarm.fields.images).url)
            }.into(preview)
        }
        setContentView(frame)
    }

    /**
     * Restyles only the inherited button's text and colors. Taken shows "Undo" in translucent
     * violet on a faint violet background, and not taken shows white text on solid violet.
     */
    fun applyTakenState(isTaken: Boolean) {
        button.apply {
            if (isTaken) {
                text = Strings.localize("Undo")
                color = violet.withAlpha(125)
                setBackGroundColor(violet.withAlpha(25))
            } else {
                text = Strings.localize("I Take My Supps")
                color = white
                setBackGroundColor(violet)
            }
        }
    }

    /**
     * A rounded card holding a black filmstrip frame that stacks the thumbnail, a hidden VideoView
     * and a bottom-start row of play and mute icons. The card passes itself to the listener
     * objects attached to those views.
     */
    inner class VideoCard : CardView(this@ReminderDetailView.context, null) {

        @JvmField var mediaPlayer: MediaPlayer = MediaPlayer()
        val container: FrameLayout
        val thumbnail: RemoteImageView
        val video: VideoView
        @JvmField var playing: Boolean = true

        init {
            val dp16 = dp(20)
            val dp8 = dp(20) / 2

            // The label targets the enclosing screen, so this sets that view's gravity. The
            // VideoView block below sets it again, to CENTER.
            this@ReminderDetailView.gravity = Gravity.CENTER_HORIZONTAL
            radius = dp(16).toFloat()

            val filmstrip = FrameLayout(context).apply {
                ViewColors.setBackgroundColor(this, black)
            }

            thumbnail = RemoteImageView(dp(16).toFloat(), context).apply {
                scaleType = ImageView.ScaleType.FIT_XY
            }
            filmstrip.addView(thumbnail, FrameParams.matchParent())

            video = VideoView(context).apply {
                // The video starts hidden, leaving the thumbnail visible. PlayerPreparedListener
                // receives this card when the video is prepared.
                visibility = View.GONE
                this@ReminderDetailView.gravity = Gravity.CENTER
                setOnPreparedListener(PlayerPreparedListener(this@VideoCard))
            }

            filmstrip.addView(
                video,
                FrameParams.matchParent().apply {
                    gravity = Gravity.CENTER
                }
            )

            val iconsLayout = LinearLayout(filmstrip.context).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                orientation = LinearLayout.HORIZONTAL
                clipChildren = false
                clipToPadding = false
                setPaddingRelative(dp(5), dp(5), dp(5), dp(5))
            }
            val playIcon = IconView(context).apply {
                setIcon("Play")
                // Color.parseColor throws IllegalArgumentException for an unrecognized string, so
                // a malformed fields.color makes construction fail. A null color leaves the icon's
                // default color.
                alarm.fields.color?.let {
                    val parsedColor = Color.parseColor(it)
                    color = ThemeColor(parsedColor, parsedColor)
                }
                elevation = dp(1).toFloat()
                setPadding(dp(5), dp(5), dp(5), dp(5))
                // The white fill, rounded corners and 1 dp elevation make the icon stand out
                // against the black filmstrip.
                ShapeBuilder(this.context).apply {
                    fill(white)
                    cornerRadius(dp(12))
                }.build().let(::setBackground)
                setOnClickListener(IconClickListener(this@VideoCard, this, 1))
            }
            val playIconSize = dp(32)
            iconsLayout.addView(playIcon, LinearLayoutParams(playIconSize, playIconSize).apply {
                Margins.set(this, 0, 0, dp8, 0)
            })
            val muteIcon = IconView(context).apply {
                setIcon("Muted")
                alarm.fields.color?.let {
                    val parsedColor = Color.parseColor(it)
                    color = ThemeColor(parsedColor, parsedColor)
                }
                setPadding(dp(5), dp(5), dp(5), dp(5))
                elevation = dp(1).toFloat()
                ShapeBuilder(this.context)
                    .apply {
                        fill(white)
                        cornerRadius(dp(12))
                    }.build().let(::setBackground)
                setOnClickListener(MuteToggleListener(this@VideoCard, this))
            }
            val muteIconSize = dp(32)
            iconsLayout.addView(muteIcon, LinearLayoutParams(muteIconSize, muteIconSize))
            // The icon row is pinned to the bottom-start corner, over both the thumbnail and the
            // video.
            filmstrip.addView(iconsLayout, FrameParams.wrapContent().apply {
                gravity = Gravity.BOTTOM or Gravity.START
                Margins.set(this, dp16, dp(5), dp16, dp(5))
            })
            container = filmstrip

            // The card content is containerWidth wide and half as tall, so 1080 px gives 540 px.
            addView(container, FrameParams(containerWidth, containerWidth / 2))
        }
    }
}
