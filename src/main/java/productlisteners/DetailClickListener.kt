/*
 * Routes clicks on the product screen's rows by kind. Only kind 0 acts, calling onRefreshAction.
 */
package productlisteners

import android.view.View
import com.lanrevan.provin.presentation.ui.screen.productdetail.ProductDetailView

/** Clicks of the product screen's rows; kind 0 is the brand line. */
class DetailClickListener(private val view: ProductDetailView, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> view.onRefreshAction()
        }
    }
}
