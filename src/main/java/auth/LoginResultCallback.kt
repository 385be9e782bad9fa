/*
 * Logs only the result code of the sign-in activity result under this class's tag; the returned
 * intent is never read.
 */
package auth

import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.lanrevan.nzcodebase.extenstions.LogTags

/**
 * Result of the one-tap sign-in request; it is only logged.
 */
class LoginResultCallback : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        Log.i(LogTags.tagOf(this), "oneTapResult: ${result.resultCode}")
    }
}
