package app.model

data class DeleteAccountQuestions(
    val questions: List<Item>
): Model {
    /**
     * Each question item carries its own answer list; all three levels implement Model.
     */
    data class Item(
        val id: Int,
        val name: String,
        val title: String,
        val answer: List<Answer>
    ): Model {
        data class Answer(
            val id: Int,
            val title: String
        ): Model
    }
}
