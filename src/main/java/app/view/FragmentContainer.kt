package app.view

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import kotlin.reflect.KClass

class FragmentContainer(
        private val container: FrameLayout,
        private val fragmentManager: FragmentManager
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

    private val items = mutableListOf<FragmentItem<*>>()
    private var currentFragment: Fragment? = null
}
