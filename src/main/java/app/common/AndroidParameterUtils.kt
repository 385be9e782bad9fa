package app.common

import android.content.Context

/** Device parameters the network layer is built with; its callers only hold it. */
class AndroidParameterUtils(val context: Context? = null)
