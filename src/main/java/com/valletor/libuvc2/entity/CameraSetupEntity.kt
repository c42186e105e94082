/*
 * Holds one camera configuration: four light and timing values fixed at construction, mutable
 * auto-mode flags, and a current value with min and max for each image control. All fields default
 * to zero or false, so a no-argument instance is valid.
 */
package com.valletor.libuvc2.entity

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class and its members.
 */
@Keep
data class CameraSetupEntity(
    val lightType: Int = 0,
    val lightValue: Int = 0,
    val splashTime: Int = 0,
    val delayTakeTime: Int = 0,
    var autoExposureMode: Boolean = false,
    var autoWhiteBalance: Boolean = false,
    var autoFocus: Boolean = false,
    var exposure: Int = 0, var exposureMin: Int = 0, var exposureMax: Int = 0,
    var whiteBlance: Int = 0, var whiteBlanceMin: Int = 0, var whiteBlanceMax: Int = 0,
    var focus: Int = 0, var focusMin: Int = 0, var focusMax: Int = 0,
    var brightness: Int = 0, var brightnessMin: Int = 0, var brightnessMax: Int = 0,
    var contrast: Int = 0, var contrastMin: Int = 0, var contrastMax: Int = 0,
    var gain: Int = 0, var gainMin: Int = 0, var gainMax: Int = 0,
    var gamma: Int = 0, var gammaMin: Int = 0, var gammaMax: Int = 0,
    var hue: Int = 0, var hueMin: Int = 0, var hueMax: Int = 0,
    var saturation: Int = 0, var saturationMin: Int = 0, var saturationMax: Int = 0,
    var sharpness: Int = 0, var sharpnessMin: Int = 0, var sharpnessMax: Int = 0,
    var blackLight: Int = 0, var blackLightMin: Int = 0, var blackLightMax: Int = 0
) {
    /**
     * Builds a short summary string, unlike the generated toString, which lists every field. It
     * leaves out autoFocus, focus, every min and max bound, and the light and timing values.
     */
    fun setupInfo(): String {
        return "CameraSetupEntity(" +
                "autoExposureMode=$autoExposureMode, autoWhiteBalance=$autoWhiteBalance, " +
                "exposure=$exposure, whiteBlance=$whiteBlance, brightness=$brightness, " +
                "contrast=$contrast, gain=$gain, gamma=$gamma, hue=$hue, " +
                "saturation=$saturation, sharpness=$sharpness, blackLight=$blackLight" +
                ")"
    }
}
