package app.camera

import com.blankj.utilcode.util.f_2
import com.blankj.utilcode.util.g_2
import com.blankj.utilcode.util.n_2
import com.blankj.utilcode.util.p_2
import com.blankj.utilcode.util.v_2
import com.welranix.alg.AngleEntity
import com.welranix.alg.WelranixScalp
import com.valletor.libuvc2.UVCConfig
import io.flutter.plugin.common.MethodChannel
import java.io.File

class FaceAngleTask(
    private val imageDirPath: String,
    private val flutterResult: MethodChannel.Result
) : v_2.e_2<AngleEntity>() {

    private val logTag = "ScalpTaskAngle"
    /**
     * Fallback for a missing path, unparsable JSON or a failed task; Flutter can tell it by
     * faceNumber -4.
     */
    private val emptyResult = AngleEntity(-4, 0, 0.0)

    override fun h(t: Throwable?) {
        t?.printStackTrace()
        sendResult(emptyResult)
    }

    override fun d(): AngleEntity {
        val file = File(imageDirPath)
        if (imageDirPath.isNotEmpty() && file.exists()) {
            // The model directory sits under n_2.d(); the detector gets it with a trailing slash.
            val modelPath = n_2.d() + "/faceModel"

            ensureFaceModel(modelPath)

            // The whole image file is read into memory and passed as bytes.
            val info = WelranixScalp().FaceAngleDetect(file.readBytes(), "$modelPath/")

            UVCConfig.i(logTag, "FaceAngleDetect json=$info")
            try {
                val result = g_2.d(info, AngleEntity::class.java)
                UVCConfig.i(logTag, "FaceAngleDetect ok $result")
                return result
            }catch (ex:Exception){
                ex.printStackTrace()
            }

        } else {
            UVCConfig.i("AssetUtils", "actionAnalyzeTask fail")
        }
        return emptyResult
    }

    // Copies the face model from assets unless all four model files are already there.
    private fun ensureFaceModel(modelPath: String) {
        val file = File(modelPath)
        if (!file.exists()) {
            p_2.a("faceModel", modelPath)
            UVCConfig.i(logTag, "复制 faceModel")
        } else {
            val files = file.listFiles()
            // Any count other than four, or a null listing, deletes the directory and copies the
            // model again.
            if (files?.size != 4) {
                f_2.e(modelPath)
                p_2.a("faceModel", modelPath)
                UVCConfig.i(logTag, "复制 faceModel")
            } else {
                UVCConfig.i(logTag, "faceModel 已存在")
            }
        }
    }

    /**
     * These map keys, including "ration", must match what the Dart side reads.
     */
    fun sendResult(result: AngleEntity) {
        flutterResult.success(
            mapOf(
                "faceNumber" to result.faceNumber,
                "angle" to result.angle,
                "ration" to result.ration,

                )
        )
    }

    override fun i(result: AngleEntity) {
        sendResult(result)
    }

}
