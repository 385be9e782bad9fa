package app.delivery

/** The row's description text, as step two's screen sets it. */
internal var ChangeRowView.description: String
    get() = descriptionView.text.toString()
    set(value) = setDescription(value)
