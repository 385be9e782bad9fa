/*
 * Declares two suspending Retrofit calls for a quiz. A GET reads the active Question, and a POST
 * sends a QuizAnswerRequest for the Int id in the path and returns a QuizResult.
 */
package api

import api.request.QuizAnswerRequest
import app.model.Question
import app.model.QuizResult
import com.lanrevan.provin.data.network.model.dao.BaseDAO
import com.lanrevan.provin.data.network.model.dao.QuestionDAO
import com.lanrevan.provin.data.network.model.dao.QuizResultDAO
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface QuizService {
    @GET("quiz/active")
    suspend fun getActiveQuiz(): BaseDAO<Question, QuestionDAO>

    @POST("quiz/answer/{id}")
    suspend fun submitQuizAnswer(
        @Path("id") id: Int,
        @Body body: QuizAnswerRequest
    ): BaseDAO<QuizResult, QuizResultDAO>
}
