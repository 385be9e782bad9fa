/*
 * Holds an uploaded blood test as Gson reads it from JSON, with each field bound to its key by
 * SerializedName, and turns it into the app's UploadedBloodTest model through Mapper.map.
 */
package com.lanrevan.provin.data.network.model.dao

import app.model.UploadedBloodTest
import app.result.Mapper
import com.google.gson.annotations.SerializedName

data class UploadedBloodTestDAO(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("date") val date: String,
    @SerializedName("status") val status: StatusDAO,
    @SerializedName("result_available") val resultAvailable: Boolean,
    @SerializedName("code") val code: String
) : Mapper<UploadedBloodTest> {
    override fun map(): UploadedBloodTest {
        // Arguments follow the model's constructor order, and the nested status is first converted
        // by StatusDAO.map, so the model receives a Status rather than the network type.
        return UploadedBloodTest(id, name, date, status.map(), resultAvailable, code)
    }

    data class StatusDAO(
        @SerializedName("desc") val desc: String,
        @SerializedName("icon") val icon: String,
        @SerializedName("color") val color: String
    ) : Mapper<UploadedBloodTest.Status> {
        override fun map(): UploadedBloodTest.Status {
            return UploadedBloodTest.Status(desc, icon, color)
        }
    }
}
