/*
 * Maps numeric light-mode codes to modes; fromCode falls back to Daylight for any unknown code,
 * e.g. fromCode(9) gives Daylight.
 */
package app.belranor

enum class LightMode(val code: Int, private val prefix: String, label: String, val key: String) {
    Daylight(1, "m1=", "日光", "day"),
    Cross(2, "m2=", "交叉偏振光", "cross"),
    Parallel(3, "m3=", "平行偏振光", "parallel"),
    UV(4, "m4=", "UV光", "uv");
    companion object {
        fun fromCode(code: Int): LightMode = values().firstOrNull {
            it.code == code
        } ?: Daylight
    }
}
