/*
 * Reads the upload detail screen's single required int argument, id, back out of the Bundle it was
 * navigated with.
 */
package app.bloodtest2

import android.os.Bundle
import androidx.navigation.NavArgs

data class UploadDetailFragmentArgs(
  val id: Int
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): UploadDetailFragmentArgs {
      bundle.setClassLoader(UploadDetailFragmentArgs::class.java.classLoader)
      val __id : Int
      // Without this check, a missing key would read as 0 from getInt, indistinguishable from a
      // real id of 0, so absence throws instead.
      if (bundle.containsKey("id")) {
        __id = bundle.getInt("id")
      } else {
        throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
      }
      return UploadDetailFragmentArgs(__id)
    }
  }
}
