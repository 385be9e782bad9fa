package app.view

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import kotlin.reflect.KClass

class FragmentContainer(
        private val container: FrameLayout,
        val fragmentManager: FragmentManager
) {
    init {
        // Fragment transactions place fragments into a container by its view id, so a view without
        // one is rejected here.
        require(container.id != View.NO_ID) { "Container view's Id is not assigned" }
    }

    data class FragmentItem<T : Fragment>(
            val tag: String,
            val fragmentClass: KClass<T>
    )

    val items = mutableListOf<FragmentItem<*>>()
    var currentFragment: Fragment? = null

    /**
     * Shows the fragment registered under [tag] in the container, adding it on first use and
     * hiding the one shown before; true when the shown fragment changed.
     */
    fun selectFragment(tag: String): Boolean {
        val item = items.firstOrNull { it.tag == tag } ?: return false
        // The fragment added last may still wait in a pending transaction, unknown to findFragmentByTag.
        val fragment = fragmentManager.findFragmentByTag(tag) ?: currentFragment?.takeIf { it.tag == tag }
        if (fragment != null && fragment === currentFragment) return false
        val transaction = fragmentManager.beginTransaction()
        currentFragment?.let { transaction.hide(it) }
        currentFragment = fragment?.also { transaction.show(it) }
            ?: item.fragmentClass.java.newInstance().also { transaction.add(container.id, it, tag) }
        transaction.commitAllowingStateLoss()
        return true
    }
}
