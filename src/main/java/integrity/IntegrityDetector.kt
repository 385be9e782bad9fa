/*
 * Runs the model for the integrity-detection task on the given string and returns true when the
 * predicted label is anything other than "none". Errors are passed to BelveRa.reportCrash, and
 * most error paths return false.
 */
package integrity

import app.belvera.BelveRa
import com.facebook.appevents.ml.ModelManager

object IntegrityDetector {
  @JvmField
  var enabled: Boolean = false
  @JvmField
  var initialized: Boolean = false

  fun detect(modelName: String): Boolean {
    // Once BelveRa has flagged this object as crashed, detection is skipped and the result is
    // false.
    if (BelveRa.isCrashed(this)) {
      return false
    }
    val crashed = try {
      BelveRa.isCrashed(this)
    } catch (t: Throwable) {
      BelveRa.reportCrash(this, t)
      return false
    }
    var outputs: String? = null
    if (!crashed) {
      try {
        // The dense features are all zero; only the text input feeds the model.
        val eventFloats = FloatArray(30)
        for (i in 0 until 30) {
          eventFloats[i] = 0f
        }

        // Predict result.
        val inputs = arrayOf<FloatArray>(eventFloats)
        // A null result from predict, or a null first element, becomes "none", which makes detect
        // return false.
        outputs =
            ModelManager.predict(ModelManager.Task.MTML_INTEGRITY_DETECT, inputs, arrayOf(modelName))?.get(0) ?: "none"
      } catch (t: Throwable) {
        try {
          BelveRa.reportCrash(this, t)
        } catch (t2: Throwable) {
          BelveRa.reportCrash(this, t2)
          return false
        }
      }
    }
    return try {
      "none" != outputs
    } catch (t: Throwable) {
      BelveRa.reportCrash(this, t)
      false
    }
  }
}
