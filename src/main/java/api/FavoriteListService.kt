/*
 * Declares the suspending Retrofit calls for lists and the SKUs they hold. listFavorites selects
 * lists by a type string and createList takes only a body; every other call addresses one list by
 * an Int id in the path. editList, removeList and the item add and remove calls are typed to
 * return EmptyModel, while reads return SkuFavorite or an ItemContainer of SKUs.
 */
package api

import api.request.FavoriteDTO as Favorite2
import api.request.SkuFavoriteDTO
import api.request.SkuItemDTO
import app.model.EmptyModel
import app.model.ItemContainer
import app.model.NewList
import app.model.SkuFavorite
import com.lanrevan.provin.core.entity.Favorite
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.network.model.dao.BaseDAO
import com.lanrevan.provin.data.network.model.dao.DataTypeDAO
import com.lanrevan.provin.data.network.model.dao.EmptyDAO
import com.lanrevan.provin.data.network.model.dao.FavoriteDAO
import com.lanrevan.provin.data.network.model.dao.ItemContainerDAO
import com.lanrevan.provin.data.network.model.dao.NewListDAO
import com.lanrevan.provin.data.network.model.dao.SkuFavoriteDAO
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface FavoriteListService {
    @GET("list/{type}")
    suspend fun listFavorites(@Path("type") type: String): BaseDAO<ItemContainer<Favorite>, ItemContainerDAO<Favorite, FavoriteDAO>>

    /**
     * editList and createList share the FavoriteDTO body type. It is imported as Favorite2 because
     * the entity Favorite is also imported here.
     */
    @POST("list/{id}/edit")
    suspend fun editList(@Path("id") id: Int, @Body body: Favorite2): BaseDAO<EmptyModel, EmptyDAO>

    @POST("list/new")
    suspend fun createList(@Body body: Favorite2): BaseDAO<NewList, NewListDAO>

    @GET("list/shared/{id}")
    suspend fun getSharedList(@Path("id") id: Int): BaseDAO<EmptyModel, EmptyDAO>

    @GET("list/{id}/remove")
    suspend fun removeList(@Path("id") id: Int): BaseDAO<EmptyModel, EmptyDAO>

    /**
     * Returns the list's items as one SkuFavorite, whereas getListSkus returns SKUs page by page
     * with a cursor.
     */
    @GET("list/{id}/items/all")
    suspend fun getListItems(@Path("id") id: Int): BaseDAO<SkuFavorite, SkuFavoriteDAO>

    /**
     * Adding takes a SkuFavoriteDTO body while removing takes a SkuItemDTO, so the two calls need
     * different request objects.
     */
    @POST("list/{id}/items/add")
    suspend fun addListItems(
        @Path("id") id: Int,
        @Body body: SkuFavoriteDTO
    ): BaseDAO<EmptyModel, EmptyDAO>

    /**
     * The cursor is URL-encoded as the last path segment, so id 7 with cursor abc requests
     * list/7/items/get/abc.
     */
    @GET("list/{id}/items/get/{cursor}")
    suspend fun getListSkus(
        @Path("id") id: Int,
        @Path("cursor") cursor: String
    ): BaseDAO<ItemContainer<Product.Sku>, ItemContainerDAO<Product.Sku, DataTypeDAO.ProductDAO.SkuDAO>>

    @POST("list/{id}/items/remove")
    suspend fun removeListItems(
        @Path("id") id: Int,
        @Body body: SkuItemDTO
    ): BaseDAO<EmptyModel, EmptyDAO>
}
