/*
 * Pairs an interval's index and raw value with its frame rate.
 */
package com.valletor.libuvc2.entity

import androidx.annotation.Keep

@Keep
data class IntervalBean(
    val fps: Int,
    val index: Int,
    val value: Long,
)
