/*
 * Immutable value holding a face number, an angle and a ratio, kept from code shrinking by @Keep.
 */
package com.welranix.alg

import androidx.annotation.Keep

@Keep
data class AngleEntity(
    val faceNumber: Int,
    val angle: Int,
    val ration: Double,
)
