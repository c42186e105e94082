// Stand-in for Flutter's StandardMessageCodec (io.flutter.plugin.common). Creation parameters of
// platform views arrive already decoded here, so the codec only names the format.
package io.flutter.plugin.common

class StandardMessageCodec private constructor() {
    companion object {
        @JvmField
        val INSTANCE = StandardMessageCodec()
    }
}
