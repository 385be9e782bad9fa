package app.ui.text

import android.widget.TextView
import app.ui.card.StyledTextBuilder

fun TextView.applyText(builder: StyledTextBuilder) {
    text = builder.build(context)
}
