/*
 * Feeds a ViewPager2 from a list of fragment instances that callers fill, and declares the
 * callback a page implements for repeat taps on its tab.
 */
package tabpager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/** Pages of a tabbed screen: one fragment per tab, in tab order. */
class TabFragmentAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    val fragments = mutableListOf<Fragment>()

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}

/** A tab page that acts when its already selected tab is tapped again. */
interface TabReselectListener {
    fun onTabReselected()
}
