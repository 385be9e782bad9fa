/*
 * Opens a WhatsApp send link, in a new task, for the customer-service number read from
 * configuration.
 */
package app.ui.card

import android.content.Intent
import android.net.Uri
import android.view.View
import app.io.util.IoExtensionsKt.confString

/**
 * Opens the customer-service chat with the number the configuration gives under
 * "whatssapp.customer.service" (the key as the code spells it), as SwitchingClickListener does.
 */
class ChatClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        // The fallback number is used when the configuration has no value under this key.
        val number = confString("whatssapp.customer.service", "+15555550100")
        view.context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("http://api.whatsapp.com/send?phone=$number"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}

typealias OpenChatClickListener = ChatClickListener
