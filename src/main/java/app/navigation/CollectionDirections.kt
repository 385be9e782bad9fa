/*
 * Builds the action from the upload detail to the collection list. It passes null for both image
 * and colour, and forwards the title, id and action type unchanged in that order.
 */
package app.navigation

import androidx.navigation.NavDirections
import app.bloodtest2.ActionUploadDetailFragmentToCollectionFragment
import com.lanrevan.provin.presentation.ui.screen.collection.sub.ActionType

/** The upload detail's way to the collection list: the collection's title, id and kind (no image or colour). */
object CollectionDirections {
    fun openCollection(screenTitle: String?, collectionId: String, actionType: ActionType): NavDirections =
        ActionUploadDetailFragmentToCollectionFragment(null, null, screenTitle, collectionId, actionType)
}
