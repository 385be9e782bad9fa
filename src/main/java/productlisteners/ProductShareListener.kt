/*
 * Forwards every click on the icon to the product view's onPrimaryAction.
 */
package productlisteners

import android.view.View
import com.lanrevan.provin.presentation.ui.screen.productdetail.ProductDetailView

/** The share icon of the product screen's action bar. */
class ProductShareListener(private val view: ProductDetailView) : View.OnClickListener {
    override fun onClick(v: View) = view.onPrimaryAction()
}
