package listeners

import android.view.ViewGroup

/**
 * Layout params that fill the parent in both directions.
 */
class ViewGroupParams : ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
