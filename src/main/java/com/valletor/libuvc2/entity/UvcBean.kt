/*
 * Top-level record: a video control value plus optional interface list.
 */
package com.valletor.libuvc2.entity

import androidx.annotation.Keep

@Keep
data class UvcBean(
    val interfaces: List<InterfaceBean>?,
    val videoControl: Int,
)
