// Stands in for com.blankj.utilcode.util.g_2 (the utility library's JSON helper, not served):
// reads JSON through Gson, by class and by type, throwing what Gson throws.
package com.blankj.utilcode.util

import com.google.gson.Gson
import java.lang.reflect.Type

object g_2 {

    private val gson = Gson()

    @JvmStatic
    fun <T> d(json: String, type: Class<T>): T = gson.fromJson(json, type)

    @JvmStatic
    fun <T> e(json: String, type: Type): T = gson.fromJson(json, type)
}
