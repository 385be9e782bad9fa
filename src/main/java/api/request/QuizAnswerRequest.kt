/*
 * Gson body of quiz answers; every answer carries an id, and its subclass adds either a typed
 * value, a list of options or a single option.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class QuizAnswerRequest(
    @SerializedName("answers") val answers: List<Answer>,
) {
    sealed class Answer(@SerializedName("id") val id: Int)

    class TypedAnswer(id: Int, @SerializedName("type") val type: String, @SerializedName("value") val value: String) : Answer(id)

    class MultiAnswer(id: Int, @SerializedName("options") val options: List<Int>) : Answer(id)

    class SingleAnswer(id: Int, @SerializedName("option") val option: Int) : Answer(id)
}
