package navigation.args

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.core.entity.FileType
import java.io.Serializable

data class OrderBloodDetailToPdfViewerArgs(
    val name: String,
    val result: String,
    val isExist: Boolean,
    val filepath: String,
    val fileType: FileType,
) : NavDirections {
    override fun getActionId(): Int = R.id.action_orderBloodDetailFragment_to_pdfViewerFragment2

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("name", this.name)
        result.putString("result", this.result)
        result.putBoolean("isExist", this.isExist)
        result.putString("filepath", this.filepath)
         // Unlike the other argument classes, a fileType that is neither Parcelable nor
         // Serializable throws here instead of being skipped. An enum takes the Serializable
         // branch.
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

    override fun toString(): String =
        "ActionOrderBloodDetailFragmentToPdfViewerFragment2(name=$name, result=$result, isExist=$isExist, filepath=$filepath, fileType=$fileType)"
}
