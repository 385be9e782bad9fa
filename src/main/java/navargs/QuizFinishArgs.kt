/*
 * Navigation arguments for the quiz finish screen, read from a bundle.
 */
package navargs

import android.os.Bundle
import androidx.navigation.NavArgs

/** The quiz finish screen's argument: the id of the posted quiz result (QuizResult.quizResultId). */
data class QuizFinishArgs(
    val quizResultId: Int
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): QuizFinishArgs {
            bundle.classLoader = QuizFinishArgs::class.java.classLoader
            // A missing key throws IllegalArgumentException. A present key is read as an int, so a
            // value of another type yields 0.
            if (!bundle.containsKey("quizResultId")) {
                throw IllegalArgumentException("Required argument \"quizResultId\" is missing and does not have an android:defaultValue")
            }
            return QuizFinishArgs(bundle.getInt("quizResultId"))
        }
    }
}
