/*
 * Declares two suspending Retrofit GETs for categories. The full list is typed with
 * DataTypeDAO.CategoryDAO, and a single category's detail, selected by the id in the path, is
 * typed with CategoryDetailDAO.
 */
package api

import app.model.ItemContainer
import com.lanrevan.provin.core.entity.Category
import com.lanrevan.provin.data.network.model.dao.BaseDAO
import com.lanrevan.provin.data.network.model.dao.CategoryDetailDAO
import com.lanrevan.provin.data.network.model.dao.DataTypeDAO
import com.lanrevan.provin.data.network.model.dao.ItemContainerDAO
import retrofit2.http.GET
import retrofit2.http.Path

interface CategoryService {
    @GET("category")
    suspend fun listCategories(): BaseDAO<ItemContainer<Category>, ItemContainerDAO<Category, DataTypeDAO.CategoryDAO>>

    @GET("category/{id}")
    suspend fun getCategory(@Path("id") id: Int): BaseDAO<Category.CategoryDetail, CategoryDetailDAO>
}
