package adapters

import product.list.ItemCellView

/** The search sheets' list adapter: a list adapter whose items are replaced by each search. */
typealias SearchAdapter<M, V> = ItemCellView<M, V>
