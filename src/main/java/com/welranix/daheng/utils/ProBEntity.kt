package com.welranix.daheng.utils

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One light's camera configuration; the JSON keeps its PascalCase keys.
 */
@Keep
data class ProBEntity(
    @SerializedName("LighteNess") val lighteNess: Int,
    @SerializedName("Light") val light: Int,
    @SerializedName("Type") val type: Int,
    @SerializedName("ExposureTime") val exposureTime: Double,
    @SerializedName("Gain") val gain: Double,
    @SerializedName("GammaEnable") val gammaEnable: Int,
    @SerializedName("Gamma") val gamma: Double,
    @SerializedName("BlackLevel") val blackLevel: Double,
    @SerializedName("DigitalShift") val digitalShift: Int,
    @SerializedName("BalanceRed") val balanceRed: Double,
    @SerializedName("BalanceBlue") val balanceBlue: Double,
    @SerializedName("BalanceGreen") val balanceGreen: Double,
    @SerializedName("SharpenOpen") val sharpenOpen: Int,
    @SerializedName("Sharpness") val sharpness: Double,
    @SerializedName("SaturationOpen") val saturationOpen: Int,
    @SerializedName("Saturation") val saturation: Double,
    @SerializedName("ProcessGamma") val processGamma: Double,
    @SerializedName("ProcessLightness") val processLightness: Double,
    @SerializedName("ProcessContrast") val processContrast: Int,
    @SerializedName("ImageProcessOpen") val imageProcessOpen: Int,
    @SerializedName("PixelCorrectOpen") val pixelCorrectOpen: Int,
    @SerializedName("ProcessImageContrast") val processImageContrast: Int,
    @SerializedName("ProcessSharpen") val processSharpen: Double,
    @SerializedName("ProcessSaturation") val processSaturation: Double,
    @SerializedName("Interpolation") val interpolation: Int,
    @SerializedName("AcceleractOpen") val acceleractOpen: Int,
    @SerializedName("DenoiseOpen") val denoiseOpen: Int,
    @SerializedName("ColorCorrectOpen") val colorCorrectOpen: Int,

)
