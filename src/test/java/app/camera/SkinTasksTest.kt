/*
 * Tests the skin analysis and face-angle calls on a drawn face photo, comparing the Dart replies
 * with direct WelranixScalp results. It also tests that the face model assets are copied into
 * filesDir when they are missing or incomplete. faceImage draws and saves the photo. reply runs a
 * task on the IO pool and waits for its single result.
 */
package app.camera

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.UtilsFileProvider
import com.google.gson.Gson
import com.welranix.alg.AngleEntity
import com.welranix.alg.WelranixScalp
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SkinTasksTest {

    private val app = RuntimeEnvironment.getApplication()

    init {
        // The system creates the manifest's content providers as the app starts.
        Robolectric.setupContentProvider(UtilsFileProvider::class.java)
    }
    /**
     * Target of the face model copy; each test starts with it absent.
     */
    private val modelDir = File(app.filesDir, "faceModel")

    // A skin-tone face on a blue ground, its left half in shadow.
    private fun faceImage(): File {
        // Each index i maps to column x and row y of a 200 by 200 image.
        val pixels = IntArray(200 * 200) { i ->
            val x = i % 200
            val y = i / 200
            // This is an ellipse centred at (100,100), 50 wide and 70 tall on each side. Dividing
            // through by 2500·49 gives (x-100)²/2500 + (y-100)²/4900 ≤ 1. For example, (100,170)
            // gives 4900·25 = 122500 = 2500·49, exactly on the edge.
            val inFace = (x - 100) * (x - 100) * 49 + (y - 100) * (y - 100) * 25 <= 50 * 50 * 49
            when {
                !inFace -> Color.rgb(30, 60, 160)
                x < 100 -> Color.rgb(200, 155, 125)
                else -> Color.rgb(225, 175, 140)
            }
        }
        val bitmap = Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888)
        val file = File(app.cacheDir, "face.jpg")
        // The file is written as a JPEG at quality 95 into the cache directory, replacing any
        // earlier one.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file
    }

    // Runs a task as WelranixActionPlugin does and idles the main looper until it replies.
    private fun reply(task: (MethodChannel.Result) -> ThreadUtils.SimpleTask<*>): Any? {
        // The reply only arrives while the main looper is idled, so the list fills inside the loop
        // below.
        val replies = mutableListOf<Any?>()
        ThreadUtils.executeByIo(task(object : MethodChannel.Result {
            override fun success(result: Any?) { replies.add(result) }
            override fun notImplemented() {}
        }))
        // The wait is at most 10 seconds. single then fails if no reply, or more than one, came.
        val deadline = System.currentTimeMillis() + 10_000
        while (replies.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return replies.single()
    }

    @Test
    fun analyseRepliesTheAnalysersScoreOrMinusOne() {
        val dart = AppUnderTest().dart
        val image = faceImage()
        // Without userAge the age is 30; without photoPath there is no photo.
        assertEquals(WelranixScalp().SkinAnalyze(image.path, 30), dart.call("actionAnalyze", mapOf("photoPath" to image.path)))
        // Without a photo path, the reply is -1 whatever the age.
        assertEquals(-1, dart.call("actionAnalyze", mapOf("userAge" to 35)))
    }

    @Test
    fun faceAngleRepliesTheMapOrMinusFour() {
        val dart = AppUnderTest().dart
        val image = faceImage()
        // The expected angle and ration come from the analyser itself on the same bytes, and
        // exactly one face must be found.
        val face = Gson().fromJson(WelranixScalp().FaceAngleDetect(image.readBytes(), ""), AngleEntity::class.java)
        assertEquals(1, face.faceNumber)
        assertEquals(
            mapOf("faceNumber" to 1, "angle" to face.angle, "ration" to face.ration),
            dart.call("actionAnalyzeAngle", mapOf("photoPath" to image.path))
        )
        // With no photo path, the reply is faceNumber -4 with zero angle and ration.
        assertEquals(mapOf("faceNumber" to -4, "angle" to 0, "ration" to 0.0), dart.call("actionAnalyzeAngle"))
    }

    @Test
    fun faceModelIsCopiedOnFirstUse() {
        assertFalse(modelDir.exists())
        // Running FaceAngleTask must create the directory holding every file of the faceModel
        // assets.
        reply { FaceAngleTask(faceImage().path, it) }
        assertEquals(app.assets.list("faceModel")!!.toSet(), modelDir.list()!!.toSet())
    }

    @Test
    fun faceModelIsCopiedAgainWhenNotFourFiles() {
        modelDir.mkdirs()
        File(modelDir, "det.param").writeText("stale")
        // A directory holding one stale file is copied again in full, overwriting det.param with
        // the asset.
        reply { FaceAngleTask(faceImage().path, it) }
        assertEquals(4, modelDir.list()!!.size)
        assertEquals(
            app.assets.open("faceModel/det.param").bufferedReader().readText(),
            File(modelDir, "det.param").readText()
        )
    }
}
