/*
 * Describes the navigation to the PDF viewer. It writes a name, a result string, an existence
 * flag, a file path and a FileType into one Bundle, keyed by property name.
 */
package app.bloodtest2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.core.entity.FileType
import java.io.Serializable

data class ActionUploadDetailFragmentToPdfViewerFragment(
  val name: String,
  val result: String,
  val isExist: Boolean,
  val filepath: String,
  val fileType: FileType
) : NavDirections {
  override fun getActionId(): Int = R.id.action_UploadDetailFragment_to_pdfViewerFragment

  override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("name", this.name)
      result.putString("result", this.result)
      result.putBoolean("isExist", this.isExist)
      result.putString("filepath", this.filepath)
      // Unlike the other directions here, a FileType that is neither Parcelable nor Serializable
      // aborts with UnsupportedOperationException instead of leaving the key out. An enum FileType
      // passes as Serializable, which is why the message also allows an Enum.
      if (Parcelable::class.java.isAssignableFrom(FileType::class.java)) {
        result.putParcelable("fileType", this.fileType as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(FileType::class.java)) {
        result.putSerializable("fileType", this.fileType as Serializable)
      } else {
        throw UnsupportedOperationException(FileType::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
}
