/*
 * Runs skin analysis for an image path as a ThreadUtils background task and replies to a Flutter
 * method call with one integer. An empty or missing path yields -1 without calling the analyser.
 * An exception thrown during analysis also yields -1, through onFail. Otherwise the analyser's
 * value is the reply.
 */
package app.camera

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ThreadUtils
import com.welranix.alg.WelranixScalp
import com.valletor.libuvc2.UVCConfig
import io.flutter.plugin.common.MethodChannel
import java.io.File

class SkinAnalyzeTask(
    private val imageDirPath: String,
    private val userAge: Int,
    private val flutterResult: MethodChannel.Result
) : ThreadUtils.SimpleTask<Int>() {

    private val logTag = "ScalpTask"

    override fun onFail(t: Throwable?) {
        flutterResult.success(-1)
    }

    override fun doInBackground(): Int {
        val file = File(imageDirPath)
        return if (imageDirPath.isNotEmpty() && file.exists()) {
            // The list is only logged; a null from DeviceUtils.getABIs() logs as empty.
            val list = DeviceUtils.getABIs()?.toList() ?: arrayListOf<String>()
            UVCConfig.i("AssetUtils", "cpu list=$list  path=$imageDirPath")
            // The analyser's integer result reaches Flutter unchanged through onSuccess().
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

    override fun onSuccess(result: Int) {
        reportResult(result)
    }

}
