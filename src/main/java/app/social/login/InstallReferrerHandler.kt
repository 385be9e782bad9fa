package app.social.login

import android.os.RemoteException
import app.belvera.BelveRa
import app.tracking.TrackingManager
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails

class InstallReferrerHandler(
    val referrerClient: InstallReferrerClient,
    listener: TrackingManager.ReferrerRequest.Listener
) : InstallReferrerStateListener {
    val callback: ReferrerHelper.Callback = listener

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        // Returns at once while BelveRa reports this instance as crashing, so nothing below
        // runs for it.
        if (BelveRa.isCrashing(this)) {
            return
        }
        try {
            when (responseCode) {
                InstallReferrerClient.InstallReferrerResponse.OK -> {
                    val response: ReferrerDetails = try {
                        referrerClient.installReferrer
                    } catch (e: RemoteException) {
                        return
                    }

                    val referrer = response.installReferrer
                    // Only referrers mentioning "fb" or "facebook" are passed on
                    if (referrer != null && (referrer.contains("fb") || referrer.contains("facebook"))) {
                        callback.onReferrer(referrer)
                    }
                    // Marked handled whether or not the referrer matched, including when it is
                    // null.
                    ReferrerHelper.onReferrerHandled()
                }

                // Any other response code falls through with nothing marked handled.
                InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                    ReferrerHelper.onReferrerHandled()
                }
            }
        } catch (e: Throwable) {
            // Catching Throwable means no exception from this callback reaches the caller;
            // BelveRa receives it instead.
            BelveRa.handle(this, e)
        }
    }

    override fun onInstallReferrerServiceDisconnected() {
    }
}
