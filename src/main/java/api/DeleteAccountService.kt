/*
 * Account deletion uses two calls. A GET fetches the DeleteAccountQuestions, and a POST sends the
 * answers and receives a DeleteAccountAnswerResult.
 */
package api

import api.request.DeleteAccountAnswerDTO as DeleteAccountAnswer
import app.model.DeleteAccountAnswerResult
import app.model.DeleteAccountQuestions
import com.lanrevan.provin.data.network.model.dao.BaseDAO
import com.lanrevan.provin.data.network.model.dao.DeleteAccountAnswerResultDAO
import com.lanrevan.provin.data.network.model.dao.DeleteAccountQuestionsDAO
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface DeleteAccountService {
    @GET("deleteAccount")
    suspend fun getDeleteAccountQuestions(): BaseDAO<DeleteAccountQuestions, DeleteAccountQuestionsDAO>

    /**
     * The body type is DeleteAccountAnswerDTO under the local alias DeleteAccountAnswer.
     */
    @POST("deleteAccount/answer")
    suspend fun submitDeleteAccountAnswer(@Body body: DeleteAccountAnswer): BaseDAO<DeleteAccountAnswerResult, DeleteAccountAnswerResultDAO>
}
