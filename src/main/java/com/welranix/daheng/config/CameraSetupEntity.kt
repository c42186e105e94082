/*
 * Immutable camera setup holding a type, an exposure time, blue, green and red balance values and
 * nine gain values named by row and column. Each field defaults to zero or false. Two methods
 * format subsets of these values as text.
 */
package com.welranix.daheng.config

data class CameraSetupEntity(
    /**
     * 相机类型
     */
    val type: Int = 0,

    /**
     * 是否有白平衡
     */
    val haveWhiteBalance: Boolean = false,
    val dExposureTime: Double = 0.0,
    val dBalanceBlue: Double = 0.0,
    val dBalanceGreen: Double = 0.0,
    val dBalanceRed: Double = 0.0,

    /**
     * 是否有增益
     */
    val haveGain: Boolean = false,
    val fGain00: Double = 0.0,
    val fGain01: Double = 0.0,
    val fGain02: Double = 0.0,
    val fGain10: Double = 0.0,
    val fGain11: Double = 0.0,
    val fGain12: Double = 0.0,
    val fGain20: Double = 0.0,
    val fGain21: Double = 0.0,
    val fGain22: Double = 0.0,
) {
    /**
     * 增益矩阵
     */
    fun gainInfo(): String {
        // Prints the type and all nine gain values row by row, whatever haveGain says.
        return "gainInfo(type=$type, fGain00=$fGain00, fGain01=$fGain01, fGain02=$fGain02, fGain10=$fGain10, fGain11=$fGain11, fGain12=$fGain12, fGain20=$fGain20, fGain21=$fGain21, fGain22=$fGain22)"
    }

    /**
     * 白平衡
     */
    fun whiteInfo(): String {
        // Prints the exposure time along with the three balance values, whatever haveWhiteBalance
        // says.
        return "whiteInfo(type=$type, dExposureTime=$dExposureTime, dBalanceBlue=$dBalanceBlue, dBalanceGreen=$dBalanceGreen, dBalanceRed=$dBalanceRed)"
    }
}
