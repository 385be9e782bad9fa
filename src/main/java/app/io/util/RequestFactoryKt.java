/*
 * Builds navigation actions for collection and product-detail screens, decides whether a paging
 * load hint calls for a refresh, and copies a named resource into the cache directory.
 */
package app.io.util;

import android.content.Context;

import androidx.paging.LoadType;

import app.icon.ResourceProvider;
import app.navigation3.ActionNavigatorFragmentToCollectionFragment;
import app.navigation3.ActionNavigatorFragmentToProductDetailFragment;

import com.lanrevan.LanrevanUtils.Resources.model.Resource;
import com.lanrevan.LanrevanUtils.Resources.model.ResourceTypeCheckingException;
import com.lanrevan.provin.data.analytics.Analytics;
import com.lanrevan.provin.data.network.model.dao.Origin;
import com.lanrevan.provin.presentation.ui.screen.collection.sub.ActionType;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import paging.LoadHint;

public final class RequestFactoryKt {

    public static ActionNavigatorFragmentToCollectionFragment newRequest(String imageUrlValue, String titleValue, String id, ActionType type, int flags) {
        // flags is a bitmask: 1 nulls the image URL, 4 nulls the title, and 16 forces BRAND; flags
        // 5 drops both image URL and title but keeps type.
        String imageUrl = (flags & 1) != 0 ? null : imageUrlValue;
        String title = (flags & 4) != 0 ? null : titleValue;
        ActionType actionType = (flags & 16) != 0 ? ActionType.BRAND : type;
        Intrinsics.checkNotNullParameter(id, "id");
        return new ActionNavigatorFragmentToCollectionFragment(imageUrl, null, title, id, actionType);
    }

    public static boolean shouldRefresh(LoadHint hint, LoadHint other, LoadType loadType) {
        Intrinsics.checkNotNullParameter(hint, "<this>");
        if (other != null) {
            // A null other, or an Initial other against a Regular hint, refreshes. Otherwise there
            // is no refresh when hint is Initial and other Regular, or when offsets match and
            // other presents no more items for loadType: both Regular with equal offsets, other 10
            // against hint 12 gives false, other 15 gives true.
            if (((other instanceof LoadHint.Initial) && (hint instanceof LoadHint.Regular)) ? false : (((hint instanceof LoadHint.Initial) && (other instanceof LoadHint.Regular)) || (hint.startOffset == other.startOffset && hint.endOffset == other.endOffset && other.presentedItems(loadType) <= hint.presentedItems(loadType)))) {
                return false;
            }
        }
        return true;
    }

    public static ActionNavigatorFragmentToProductDetailFragment createOrigin(int id, Analytics.From from) {
        Origin.FromType originFrom = Origin.FromType.PROVIN;
        Intrinsics.checkNotNullParameter(originFrom, "originFrom");
        return new ActionNavigatorFragmentToProductDetailFragment(id, originFrom, -1, from);
    }

    public static File getResourceFile(Context context, String name, Resource.Type type) {
        Intrinsics.checkNotNullParameter(context, "context");
        File file = null;
        try {
            if (false) {
                throw (ResourceTypeCheckingException) null;
            }
            ResourceProvider.getInstance().getClass();
            Resource resource = ResourceProvider.getResource(name, type);
            // The copy goes directly under the cache directory using the resource name, so repeat
            // calls with one name target the same path.
            File cacheFile = new File(context.getCacheDir(), name);
            resource.saveTo(cacheFile);
            file = cacheFile;
        } catch (Throwable th) {
            // Any failure yields no file
        }
        return file;
    }
}
