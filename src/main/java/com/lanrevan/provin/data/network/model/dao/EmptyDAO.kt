/*
 * Each map() call returns a new EmptyModel that carries no data.
 */
package com.lanrevan.provin.data.network.model.dao

import app.model.EmptyModel
import app.result.Mapper

class EmptyDAO : Mapper<EmptyModel> {
    override fun map(): EmptyModel {
        return EmptyModel()
    }

}
