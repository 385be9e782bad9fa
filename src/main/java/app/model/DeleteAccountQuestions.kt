/*
 * Nests a list of questions, each with an id, name, title and its own list of answers.
 */
package app.model

data class DeleteAccountQuestions(
    val questions: List<DeleteQuestion>
): Model {
    data class DeleteQuestion(
        val id: Int,
        val name: String,
        val title: String,
        val answers: List<DeleteAnswer>
    ): Model {
        /**
         * Each answer carries only an id and a title.
         */
        data class DeleteAnswer(
            val id: Int,
            val title: String
        ): Model
    }
}
