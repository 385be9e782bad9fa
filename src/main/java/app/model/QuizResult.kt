/*
 * Ties a quiz result to its quiz and, when known, a user.
 */
package app.model

data class QuizResult(
    val quizResultId: Int,
    val userId: Int?,
    val quizId: Int
): Model
