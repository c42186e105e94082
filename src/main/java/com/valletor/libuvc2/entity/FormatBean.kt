/*
 * Holds a format's name, index and subtype, with an optional detail.
 */
package com.valletor.libuvc2.entity

import androidx.annotation.Keep

@Keep
data class FormatBean(
    val detail: DetailBean?,
    val format: String,
    val index: Int,
    val subType: Int
)
