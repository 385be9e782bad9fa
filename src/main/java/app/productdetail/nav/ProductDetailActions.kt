/*
 * Every action leaving product detail is a NavDirections that pairs a fixed action id with a
 * Bundle built fresh on each getArguments call. The Bundle keys must match what each destination
 * reads, and in places they differ from the property names.
 */
package app.productdetail.nav

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.core.entity.Favorite
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.presentation.ui.screen.collection.sub.ActionType
import java.io.Serializable

// The product detail screen's actions (res/navigation/navigation_main.xml), with the argument keys
// their destinations read.

data class ActionProductDetailFragmentToProductDetailFragment(
    val productId: Int,
    val originFrom: Origin.FromType,
    val idOrigin: Int = -1,
    val from: Analytics.From? = null
) : NavDirections {
    override fun getActionId(): Int = R.id.action_productDetailFragment_to_productDetailFragment

    /**
     * These are the same keys ProductDetailFragmentArgs.fromBundle reads, and idOrigin defaults to
     * -1 as it does there. from is added only when it is Serializable, so a null from leaves the
     * key out and the reader sees null.
     */
    override fun getArguments(): Bundle = Bundle().apply {
        putInt("productId", productId)
        putSerializable("originFrom", originFrom)
        putInt("idOrigin", idOrigin)
        if (from is Serializable) putSerializable("from", from)
    }
}

/**
 * Unlike the category detail's action to the same screen, this one carries backStack as a plain
 * string, written with putString.
 */
data class ActionProductDetailFragmentToNavigatorFragment(
    val selectTabTag: String?,
    val backStack: String?
) : NavDirections {
    override fun getActionId(): Int = R.id.action_productDetailFragment_to_navigatorFragment

    override fun getArguments(): Bundle = Bundle().apply {
        putString("selectTabTag", selectTabTag)
        putString("backStack", backStack)
    }
}

data class ActionProductDetailFragmentToCategoryDetailFragment(
    val categoryId: Int,
    val from: Analytics.From? = null
) : NavDirections {
    override fun getActionId(): Int = R.id.action_productDetailFragment_to_categoryDetailFragment

    /**
     * The keys match CategoryDetailFragmentArgs. categoryId is always written; from is written
     * only when it is Serializable.
     */
    override fun getArguments(): Bundle = Bundle().apply {
        putInt("categoryId", categoryId)
        if (from is Serializable) putSerializable("from", from)
    }
}

data class ActionProductDetailFragmentToCollectionFragment(
    val image: String?,
    val color: String? = null,
    val title: String?,
    val id: String,
    val actionType: ActionType
) : NavDirections {
    override fun getActionId(): Int = R.id.action_productDetailFragment_to_collectionFragment

    /**
     * The property image is stored under imageUrl and actionType under type. A reader must use
     * these keys, not the property names. id is required, while image, colour and title may be
     * null.
     */
    override fun getArguments(): Bundle = Bundle().apply {
        putString("imageUrl", image)
        putString("color", color)
        putString("title", title)
        putString("id", id)
        putSerializable("type", actionType)
    }
}

data class ActionProductDetailFragmentToWebViewFragment(
    val link: String,
    val title: String? = null
) : NavDirections {
    override fun getActionId(): Int = R.id.action_productDetailFragment_to_webViewFragment

    /**
     * link is stored under the key url.
     */
    override fun getArguments(): Bundle = Bundle().apply {
        putString("url", link)
        putString("title", title)
    }
}

data class ActionProductDetailFragmentToFavoriteItemListFragment(
    val favorite: Favorite
) : NavDirections {
    override fun getActionId(): Int = R.id.action_productDetailFragment_to_favoriteItemListFragment

    override fun getArguments(): Bundle = Bundle().apply {
        // Favorite is passed to putParcelable, so the whole object travels inside the bundle.
        putParcelable("favorite", favorite)
    }
}
