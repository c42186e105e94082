package app.camera

import com.blankj.utilcode.util.d_2
import com.blankj.utilcode.util.v_2
import com.welranix.alg.WelranixScalp
import com.valletor.libuvc2.UVCConfig
import io.flutter.plugin.common.MethodChannel
import java.io.File

class SkinAnalyzeTask(
    private val imageDirPath: String,
    private val userAge: Int,
    private val flutterResult: MethodChannel.Result
) : v_2.e_2<Int>() {

    private val logTag = "ScalpTask"

    /**
     * Any failure reports -1, the same value as a missing or empty image path.
     */
    override fun h(t: Throwable?) {
        flutterResult.success(-1)
    }

    override fun d(): Int {
        val file = File(imageDirPath)
        return if (imageDirPath.isNotEmpty() && file.exists()) {
            // The list is only logged; a null from d_2.a() logs as empty.
            val list = d_2.a()?.toList() ?: arrayListOf<String>()
            UVCConfig.i("AssetUtils", "cpu list=$list  path=$imageDirPath")
            // The analyser's integer result reaches Flutter unchanged through i().
            val out = WelranixScalp().SkinAnalyze(imageDirPath, userAge)
            UVCConfig.i("AssetUtils", "SkinAnalyze2 ok")
            out
        } else {
            UVCConfig.i("AssetUtils", "actionAnalyzeTask fail")
            -1
        }
    }

    fun reportResult(result: Int) {
        flutterResult.success(result)
    }

    override fun i(result: Int) {
        reportResult(result)
    }

}
