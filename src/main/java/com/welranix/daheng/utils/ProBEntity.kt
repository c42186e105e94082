package com.welranix.daheng.utils

import androidx.annotation.Keep

@Keep
data class ProBEntity(
    val LighteNess:Int,
    val Light: Int,
    val Type:Int,
    val ExposureTime: Double,
    val Gain:Double,
    val GammaEnable: Int,
    val Gamma: Double,
    val BlackLevel: Double,
    val DigitalShift: Int,
    val BalanceRed: Double,
    val BalanceBlue: Double,
    val BalanceGreen: Double,
    val SharpenOpen: Int,
    val Sharpness: Double,
    val SaturationOpen: Int,
    val Saturation: Double,
    val ProcessGamma: Double,
    val ProcessLightness: Double,
    val ProcessContrast: Int,
    val ImageProcessOpen: Int,
    val PixelCorrectOpen: Int,
    val ProcessImageContrast: Int,
    val ProcessSharpen: Double,
    val ProcessSaturation: Double,
    val Interpolation: Int,
    val AcceleractOpen: Int,
    val DenoiseOpen: Int,
    val ColorCorrectOpen: Int,

)
