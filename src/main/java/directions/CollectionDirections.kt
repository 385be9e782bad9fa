/*
 * Builds the search-to-collection navigation action from the given values, always passing null as
 * the action's second argument.
 */
package directions

import app.navigation.action.ActionSearchToCollection
import com.lanrevan.provin.presentation.ui.screen.collection.sub.ActionType

/** The search screen's way to the collection list: the collection's image, title, id (or search term) and kind. */
object CollectionDirections {
    fun toCollection(url: String?, contentString: String?, brandIdsSearchTerm: String, actionType: ActionType) =
        ActionSearchToCollection(url, null, contentString, brandIdsSearchTerm, actionType)
}
