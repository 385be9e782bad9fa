package com.lanrevan.provin.data.network.model.dao

import json.Json

enum class TypeFilter(val value: String){
    @Json("multiSelect") MULTI("multiSelect"),
    @Json("range") RANGE("range"),
    @Json("boolean") BOOLEAN("boolean");
}
