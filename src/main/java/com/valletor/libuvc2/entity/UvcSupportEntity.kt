/*
 * Pairs a usb mode value with its list of format sizes.
 */
package com.valletor.libuvc2.entity

import androidx.annotation.Keep

@Keep
data class UvcSupportEntity(
    val usbMode: Int,
    val formats: List<FormatSize>,
)
