/*
 * Describes the move from the navigator screen to a blood detail screen, carrying the blood id, a
 * home-origin flag and an optional analytics source as bundle arguments.
 */
package app.navigation3

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.data.analytics.Analytics
import java.io.Serializable

/**
 * Callers cannot set navigateFromHome themselves, because the private primary constructor is
 * reachable only through the secondary one. That constructor also limits from to the
 * collection-page subtype.
 */
data class ActionNavigatorFragmentToBloodDetailFragment private constructor(
    val bloodId: Int,
    val navigateFromHome: Boolean,
    val from: Analytics.From?
) : NavDirections {
    // This action is only opened from a collection page, always coming from home
    constructor(bloodId: Int, from: Analytics.From.CollectionPage?) : this(bloodId, true, from)

    override fun getActionId(): Int = R.id.action_navigatorFragment_to_bloodDetailFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("bloodId", this.bloodId)
        result.putBoolean("navigateFromHome", this.navigateFromHome)
        if (Parcelable::class.java.isAssignableFrom(Analytics.From::class.java)) {
            result.putParcelable("from", this.from as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Analytics.From::class.java)) {
            result.putSerializable("from", this.from as Serializable?)
        }
        return result
    }
}
