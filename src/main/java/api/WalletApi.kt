/*
 * Declares the Retrofit contract for the wallet: the summary, one entry's detail by id,
 * cursor-paged history and a charge request, each a suspend call returning a BaseDAO that pairs an
 * app model with its DAO type and throwing HttpException on a non-2xx reply.
 */
package api

import com.lanrevan.provin.core.entity.WalletDetail
import com.lanrevan.provin.data.network.model.dao.BaseDAO
import com.lanrevan.provin.data.network.model.dao.ChargeDAO
import com.lanrevan.provin.data.network.model.dao.ItemContainerDAO
import com.lanrevan.provin.data.network.model.dao.WalletDAO
import com.lanrevan.provin.data.network.model.dao.WalletDetailDAO
import com.lanrevan.provin.data.network.model.dao.WalletHistoryDAO

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

import app.model.Charge as ChargeResult
import app.model.ItemContainer
import app.model.Wallet
import app.model.WalletHistory

import api.request.ChargeDTO as Charge

interface WalletApi {

    @GET("user/wallet")
    suspend fun getWallet(): BaseDAO<Wallet, WalletDAO>

    @GET("user/wallet/{id}")
    suspend fun getWalletDetail(@Path("id") id: Int): BaseDAO<WalletDetail, WalletDetailDAO>

    @GET("user/wallet/history/{cursor}")
    suspend fun listWalletHistory(@Path("cursor") cursor: String): BaseDAO<ItemContainer<WalletHistory>, ItemContainerDAO<WalletHistory, WalletHistoryDAO>>

    /**
     * The request type and the returned model are both named Charge in their packages, so each is
     * imported under an alias.
     */
    @POST("user/wallet/charge")
    suspend fun chargeWallet(@Body charge: Charge): BaseDAO<ChargeResult, ChargeDAO>
}
