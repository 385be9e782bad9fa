package com.lanrevan.provin.data.alarmmanger

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.lanrevan.provin.presentation.ui.screen.MainActivity

/**
 * Opens the alarm screen: MainActivity with the alarm's "alarm" extra and the notification
 * fragment's deep link.
 */
class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        context.startActivity(
            Intent(context, MainActivity::class.java)
                .setData(Uri.parse("provinapp://alarm"))
                .putExtra("alarm", intent.getStringExtra("alarm"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
