/*
 * Builds Graph API POST requests that upload a local file or content Uri to me/staging_resources,
 * and turns a Play services Status into either a result or an ApiException on a Completer.
 */
package app.graph.upload

import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import tasks.Completer
import java.io.File
import java.io.FileNotFoundException

object StagingResourceRequests {
  @JvmStatic
  @Throws(FileNotFoundException::class)
  fun createStagingResourceRequest(
    accessToken: AccessToken?,
    contentUri: Uri,
    callback: GraphRequest.Callback?
  ): GraphRequest {
    val scheme = contentUri.scheme
    val path = contentUri.path
    val publishGraphPath = "me/staging_resources"
    // A file Uri is opened read-only as a ParcelFileDescriptor, and a missing file makes open
    // throw FileNotFoundException before any request is built.
    return if ("file".equals(scheme, ignoreCase = true) && path != null) {
      val file = File(path)
      val mode = ParcelFileDescriptor.MODE_READ_ONLY
      val pfd = ParcelFileDescriptor.open(file, mode)
      val imageParcelable = GraphRequest.ParcelableResourceWithMimeType<ParcelFileDescriptor>(pfd)
      val parameters = Bundle(1)
      parameters.putParcelable("file", imageParcelable)
      GraphRequest(accessToken, publishGraphPath, parameters, HttpMethod.POST, callback)
    } else if ("content".equals(scheme, ignoreCase = true)) {
      val uriParcelable = GraphRequest.ParcelableResourceWithMimeType(contentUri)
      val parameters = Bundle(1)
      parameters.putParcelable("file", uriParcelable)
      GraphRequest(accessToken, publishGraphPath, parameters, HttpMethod.POST, callback)
    } else {
      throw FacebookException("The image Uri must be either a file:// or content:// Uri")
    }
  }

  @JvmStatic
  fun <T> deliverStatusResult(status: Status, result: T, task: Completer<T>) {
    // A failed status is wrapped in an ApiException, so the exception set on the Completer carries
    // that status.
    if (status.isSuccess) {
      task.setResult(result)
    } else {
      task.setException(ApiException(status))
    }
  }
}
