/*
 * Runs face-angle detection on one image file as a ThreadUtils background task and answers a
 * Flutter method call with the outcome. doInBackground first makes sure the face model exists in
 * internal storage. It then hands the image bytes and model directory to WelranixScalp and parses
 * the returned JSON into an AngleEntity. A missing file, unparsable JSON or a thrown exception all
 * reach Flutter as emptyResult.
 */
package app.camera

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.ThreadUtils
import com.welranix.alg.AngleEntity
import com.welranix.alg.WelranixScalp
import com.valletor.libuvc2.UVCConfig
import io.flutter.plugin.common.MethodChannel
import java.io.File

class FaceAngleTask(
    private val imageDirPath: String,
    private val flutterResult: MethodChannel.Result
) : ThreadUtils.SimpleTask<AngleEntity>() {

    private val logTag = "ScalpTaskAngle"
    /**
     * Fallback entity with faceNumber -4, angle 0 and ration 0.0, used for every failure path.
     */
    private val emptyResult = AngleEntity(-4, 0, 0.0)

    override fun onFail(t: Throwable?) {
        t?.printStackTrace()
        sendResult(emptyResult)
    }

    override fun doInBackground(): AngleEntity {
        val file = File(imageDirPath)
        if (imageDirPath.isNotEmpty() && file.exists()) {
            // The model directory sits under PathUtils.getInternalAppFilesPath(); the detector gets it with a trailing slash.
            val modelPath = PathUtils.getInternalAppFilesPath() + "/faceModel"

            ensureFaceModel(modelPath)

            val info = WelranixScalp().FaceAngleDetect(file.readBytes(), "$modelPath/")

            UVCConfig.i(logTag, "FaceAngleDetect json=$info")
            try {
                // A parse exception is caught here and falls through to emptyResult. An exception
                // from FaceAngleDetect itself is not caught, so it goes to onFail, which sends the
                // same fallback.
                val result = GsonUtils.fromJson(info, AngleEntity::class.java)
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
            ResourceUtils.copyFileFromAssets("faceModel", modelPath)
            UVCConfig.i(logTag, "复制 faceModel")
        } else {
            val files = file.listFiles()
            // A null listing or any entry count other than four, say three after a partial copy,
            // triggers deleting the whole directory and copying it again.
            if (files?.size != 4) {
                FileUtils.delete(modelPath)
                ResourceUtils.copyFileFromAssets("faceModel", modelPath)
                UVCConfig.i(logTag, "复制 faceModel")
            } else {
                UVCConfig.i(logTag, "faceModel 已存在")
            }
        }
    }

    fun sendResult(result: AngleEntity) {
        // These key names are what Flutter receives, so renaming one, including "ration", changes
        // the reply's shape.
        flutterResult.success(
            mapOf(
                "faceNumber" to result.faceNumber,
                "angle" to result.angle,
                "ration" to result.ration,

                )
        )
    }

    override fun onSuccess(result: AngleEntity) {
        sendResult(result)
    }

}
