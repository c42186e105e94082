/*
 * Groups an interface's index and endpoint address with its formats list.
 */
package com.valletor.libuvc2.entity

import androidx.annotation.Keep

@Keep
data class InterfaceBean(
    val endpointAddress: Int,
    val formats: List<FormatBean>,
    val index: Int,
)
