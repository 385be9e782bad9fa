package layoutparams

/** The search screen's name of the full-width params whose one argument is the height. */
typealias WrapContentParams = ui.listeners.ScrollLayoutParams
