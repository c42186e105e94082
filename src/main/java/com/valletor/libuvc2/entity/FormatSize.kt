/*
 * Holds a format's index, type code, default, name and size strings.
 */
package com.valletor.libuvc2.entity

import androidx.annotation.Keep

@Keep
data class FormatSize(
    val index: Int? = 0,
    val type: Int? = 0,
    val default: Int? = 0,
    val typeName: String?,
    val size: List<String>?,
)
