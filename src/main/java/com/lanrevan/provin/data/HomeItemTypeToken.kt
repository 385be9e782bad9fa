/*
 * Captures HomeDAO.Item as a Gson TypeToken, yielding its reflected Type.
 */
package com.lanrevan.provin.data

import com.google.gson.reflect.TypeToken
import com.lanrevan.provin.data.network.model.dao.HomeDAO

class HomeItemTypeToken : TypeToken<HomeDAO.Item>()
