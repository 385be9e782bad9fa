/*
 * Rebuilds the PDF viewer screen's typed arguments from a navigation Bundle. It checks that each
 * of the five keys is present and, where the type allows it, not null before it constructs the
 * data class. A missing or null argument raises IllegalArgumentException naming that key, so
 * callers must put all five entries into the bundle.
 */
package app.ui.handlers

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lanrevan.provin.core.entity.FileType
import java.io.Serializable

data class PdfViewerFragmentArgs(
    val name: String,
    val result: String,
    val isExist: Boolean,
    val filepath: String,
    val fileType: FileType
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PdfViewerFragmentArgs {
            // The class loader is set first so that the FileType object stored in the bundle can
            // be unmarshalled with this app's classes when it is read below.
            bundle.classLoader = PdfViewerFragmentArgs::class.java.classLoader
            val name: String?
            if (bundle.containsKey("name")) {
                name = bundle.getString("name")
                if (name == null) {
                    throw IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"name\" is missing and does not have an android:defaultValue")
            }
            val result: String?
            if (bundle.containsKey("result")) {
                result = bundle.getString("result")
                if (result == null) {
                    throw IllegalArgumentException("Argument \"result\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"result\" is missing and does not have an android:defaultValue")
            }
            val isExist: Boolean
            // getBoolean returns false for an absent key, which is why presence is checked
            // separately; a stored false is accepted as a real value.
            if (bundle.containsKey("isExist")) {
                isExist = bundle.getBoolean("isExist")
            } else {
                throw IllegalArgumentException("Required argument \"isExist\" is missing and does not have an android:defaultValue")
            }
            val filepath: String?
            if (bundle.containsKey("filepath")) {
                filepath = bundle.getString("filepath")
                if (filepath == null) {
                    throw IllegalArgumentException("Argument \"filepath\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"filepath\" is missing and does not have an android:defaultValue")
            }
            val fileType: FileType?
            if (bundle.containsKey("fileType")) {
                // FileType must be Parcelable or Serializable, or UnsupportedOperationException is
                // thrown even though the key exists; an enum class passes because enums are
                // Serializable.
                if (Parcelable::class.java.isAssignableFrom(FileType::class.java) || Serializable::class.java.isAssignableFrom(
                        FileType::class.java
                    )
                ) {
                    // The untyped get is cast straight to FileType, so a non-null value of another
                    // type fails here with ClassCastException rather than the argument errors
                    // below.
                    fileType = bundle.get("fileType") as FileType?
                    if (fileType == null) {
                        throw IllegalArgumentException("Argument \"fileType\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(
                        FileType::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
            } else {
                throw IllegalArgumentException("Required argument \"fileType\" is missing and does not have an android:defaultValue")
            }
            return PdfViewerFragmentArgs(name, result, isExist, filepath, fileType)
        }
    }
}
