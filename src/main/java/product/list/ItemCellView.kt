package product.list

import android.view.View
import app.recycler.SimpleListAdapter

/**
 * Base list adapter whose items can be replaced with a new list.
 */
abstract class ItemCellView<M : Any, V : View> : SimpleListAdapter<M, V>() {

    /**
     * Implementations take the given list as the adapter's new contents.
     */
    abstract fun setItems(items: ArrayList<M>)
}
