package app.io.util

import android.content.Context
import app.icon.ResourceProvider
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import java.io.File

/**
 * The served resource's file, or null when the index has none of that name and type.
 */
fun Context.getResourceFile(name: String, type: Resource.Type): File? =
    ResourceProvider.getInstance().getResourceSafe(name, type)?.file
