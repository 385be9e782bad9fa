/*
 * Builds a contact form screen. An image, a two-line message, three input fields and a send button
 * are stacked in one padded vertical layout that becomes the screen's content. Each field's text
 * change runs the shared watcher, which enables sending only while no field reports an error, and
 * a click hands the three texts to submitAction. Retry is delegated to the action passed in. The
 * watcher must exist before createField attaches it, and sendButton must exist before any watcher
 * call; the order of declarations and init steps provides both.
 */
package app.contact

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import app.ui.image.load
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import app.common.PhoneDigitRepository
import dimens.dp
import app.ui.FieldRule
import app.language2.LanguageManager
import ui.listeners.LinearLayoutParams
import app.icon.ResourceProvider
import localization.Strings
import localization.Strings.translate
import app.ui.card.AmountInputField
import app.ui.card.ContentScreen
import app.ui.card.StyledTextView
import java.io.File

@SuppressLint("ViewConstructor")
class ContactUsView(
    context: Context,
    localizationManager: LanguageManager,
    private val validatorUtils: PhoneDigitRepository,
    private val submitAction: ((String, String, String) -> Unit)?,
    private val retryAction: () -> Unit
) :
    ContentScreen.StateScreen.ListStateScreen(context, localizationManager) {

    /**
     * Returns the retry callback handed to the constructor, unchanged.
     */
    override fun getRetryAction(): () -> Unit = retryAction

    private val padding = dp(20)
    private val halfPadding = dp(20) / 2

    private val topicView: AmountInputField
    private val phoneField: AmountInputField
    private val noteField: AmountInputField
    private val sendButton: ProvinButton.RoundedButton

    // Enables the send button only while every field is free of errors.
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) = Unit
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
            Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            sendButton.isEnabled =
                !topicView.hasError() && !phoneField.hasError() && !noteField.hasError()
        }
    }

    init {
        actionBar.setTitle(translate("Contact Us"))
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(padding, padding, padding, padding)

        val imageView = ImageView(getContext()).apply {
            // A missing or unreadable resource leaves the image empty.
            val file = try {
                val resource = ResourceProvider.getInstance().getResource("contactUs", Resource.Type.Image)
                // The resource is written to the same file name in the cache directory every time
                // the screen is built, and the image loads from that file.
                File(context.cacheDir, "contactUs").also { resource.writeTo(it) }
            } catch (e: Throwable) {
                null
            }
            if (file != null) {
                load(file)
            }
            scaleType = ImageView.ScaleType.FIT_XY
        }
        val imageSize = dp(66)
        val imageParams = LinearLayoutParams(imageSize, imageSize)
        imageParams.gravity = Gravity.CENTER
        Margins.set(imageParams, 0, padding, 0, 0)
        layout.addView(imageView, imageParams)

        val messageText = StyledTextView(getContext()).apply {
            // Each line goes through translate separately and the two are joined with a newline,
            // so each keeps its own translation.
            text = "${translate("We’d love to hear what you think!")}\n${translate("leave us your comments below.")}"
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            TextStyles.applyTypography(this, Typography.R14)
        }
        val messageParams = LinearLayoutParams.matchWidth()
        Margins.set(messageParams, 0, halfPadding, 0, halfPadding)
        layout.addView(messageText, messageParams)

        topicView = createField(
            Strings.emailHint(),
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            rule = FieldRule.Required(FieldRule.ValidationRule.Numeric)
        )
        layout.addView(topicView, LinearLayoutParams.matchWidth())
        phoneField = createField(
            translate("Phone Number"),
            InputType.TYPE_CLASS_PHONE,
            rule = FieldRule.Required(FieldRule.ValidationRule.MobileLibPhone(validatorUtils))
        )
        layout.addView(phoneField, LinearLayoutParams.matchWidth())
        noteField = createField(
            translate("Note"),
            InputType.TYPE_CLASS_TEXT,
            integer = 5
        )
        layout.addView(noteField, LinearLayoutParams.matchWidth())

        sendButton = ProvinButton.RoundedButton(getContext()).apply {
            // The qualified receiver changes the screen's own clipToPadding, not the button's.
            this@ContactUsView.clipToPadding = false
            text = translate("Send")
            // Starts disabled; only a text change that leaves all three fields without errors
            // enables it.
            isEnabled = false
            setOnClickListener {
                // Arguments go in the order topic, note, phone, which differs from the order of
                // the fields on screen. A null editText yields the string "null", because toString
                // is called on a nullable value.
                submitAction?.invoke(
                    topicView.editText?.text.toString(),
                    noteField.editText?.text.toString(),
                    phoneField.editText?.text.toString()
                )
            }
        }
        val buttonParams = LinearLayoutParams.matchWidth()
        Margins.set(buttonParams, 0, halfPadding, 0, 0)
        layout.addView(sendButton, buttonParams)
        setContentView(layout)
    }

    /**
     * Creates a labeled field with the given input type and rule, then attaches the shared
     * watcher. The rule defaults to NoRule, so the note field has no validation.
     */
    private fun createField(
        label: String,
        inputType: Int,
        integer: Int? = null,
        rule: FieldRule = FieldRule.NoRule
    ): AmountInputField {
        val field = AmountInputField(context, label, inputType, rule).apply {
            // Multi-line first: switching the line mode re-sets the text, which must not reach the
            // watcher before sendButton exists.
            integer?.let { setMultiLine(it) }
            editText?.addTextChangedListener(textWatcher)
        }
        field.refresh()
        return field
    }
}
