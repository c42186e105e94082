/*
 * Builds MainActivity through Robolectric's setup(), which runs create, start and resume, so the
 * registration checked here must be complete by then. The checks cover the camera plugin, a
 * platform view factory for each camera view id and a handler on channelControl.
 */
package com.welranix.welranix_pro

import app.camera.CameraPlugin
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startRegistersCameraPlugin() {
        val engine = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!
        assertTrue(engine.plugins.has(CameraPlugin::class.java))
        assertNotNull(engine.platformViewRegistry.factory("cameraViewUVCId"))
        assertNotNull(engine.platformViewRegistry.factory("cameraViewDHId"))
        assertNotNull(engine.binaryMessenger.handler("channelControl"))
    }
}
