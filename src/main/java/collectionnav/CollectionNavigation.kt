/*
 * Builds the navigation directions with the first two arguments null, and passes the title, id and
 * action type through unchanged.
 */
package collectionnav

import androidx.navigation.NavDirections
import com.lanrevan.provin.presentation.ui.screen.collection.sub.ActionType
import navigation.args.OrderBloodDetailToCollectionArgs

/** The blood order detail's way to the collection list: the collection's title, id and kind (no image or colour). */
object CollectionNavigation {
    fun toSubCollection(title: String?, id: String, type: ActionType): NavDirections =
        OrderBloodDetailToCollectionArgs(null, null, title, id, type)
}
