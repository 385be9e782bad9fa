package product.list

import android.view.View
import app.recycler.SimpleListAdapter

/**
 * Base list adapter whose items can be replaced with a new list.
 */
abstract class ItemCellView<M, V : View> : SimpleListAdapter<M>() {

    /**
     * Implementations take the given list as the adapter's new contents.
     */
    abstract fun setItems(items: ArrayList<M>)
}
