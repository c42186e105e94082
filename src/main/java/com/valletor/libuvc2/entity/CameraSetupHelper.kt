/*
 * Moves camera settings between a `UVCCamera` and a `CameraSetupEntity`. `defaultEntity` reads the
 * default, minimum and maximum that the camera reports for each setting into a new entity.
 * `setupEntity` writes an entity back to the camera, one setting at a time. Each write is guarded
 * by the matching `checkCTRL` or `checkProc` result, so a setting whose check fails is not
 * written.
 */
package com.valletor.libuvc2.entity

import androidx.annotation.Keep

import com.valletor.libuvc2.UVCCamera
import com.valletor.libuvc2.UVCConfig

object CameraSetupHelper {
    val tag:String = "CameraSetupHelper"
    /**
     * For each of the three auto modes, the reported default is used when that mode's maximum is
     * above zero. Otherwise the camera's current flag is read if the matching check passes, and
     * false is used if it does not.
     */
    @Keep
    fun defaultEntity(camera:UVCCamera): CameraSetupEntity {
        // Exposure counts as auto only when the default mode is exactly 8, so a default of 1 gives
        // false even though the maximum is above zero.
        val autoExposure:Boolean = if(camera.mExposureModeMax > 0) {
            camera.mExposureModeDef == 8
        }else {
            if(camera.checkCTRL(1)) {
                camera.autoExposure
            }else {
                false
            }
        }
        val autoWb = if(camera.mAutoWhiteBlanceMax > 0) {
            camera.mAutoWhiteBlanceDef > 0
        }else {
            if(camera.checkProc(12)) {
                camera.autoWhiteBlance
            }else {
                false
            }
        }
        val autoFocus:Boolean = if(camera.mAutoFocusMax > 0) {
            camera.mAutoFocusDef > 0
        }else {
            if(camera.checkCTRL(17)) {
                camera.autoFocus
            }else {
                false
            }
        }
        // The four leading zeros fill the entity's first four fields. Each following triple is
        // default, minimum and maximum in that order, so the argument order must match the
        // entity's constructor.
        return CameraSetupEntity(0,0,0,0,
            autoExposure,autoWb,autoFocus,
                camera.mExposureDef,camera.mExposureMin,camera.mExposureMax,
                camera.mWhiteBlanceDef,camera.mWhiteBlanceMin,camera.mWhiteBlanceMax,
                camera.mFocusDef,camera.mFocusMin,camera.mFocusMax,
                camera.mBrightnessDef,camera.mBrightnessMin,camera.mBrightnessMax,
                camera.mContrastDef,camera.mContrastMin,camera.mContrastMax,
                camera.mGainDef,camera.mGainMin,camera.mGainMax,
                camera.mGammaDef,camera.mGammaMin,camera.mGammaMax,
                camera.mHueDef,camera.mHueMin,camera.mHueMax,
                camera.mSaturationDef,camera.mSaturationMin,camera.mSaturationMax,
                camera.mSharpnessDef,camera.mSharpnessMin,camera.mSharpnessMax,
                camera.mBacklightCompDef,camera.mBacklightCompMin,camera.mBacklightCompMax
                )
    }

    fun setupEntity(entity:CameraSetupEntity,camera:UVCCamera){
        UVCConfig.i("SetupHelper", "setupEntity setupEntity=${entity.setupInfo()}")
        // The auto flag is written first, and the manual value only when the flag is false, so
        // with auto on the stored exposure is never sent.
        if(camera.checkCTRL(1)) {
            camera.autoExposure = entity.autoExposureMode
            UVCConfig.i(tag, "camera.autoExposure=${entity.autoExposureMode}")
            if(!entity.autoExposureMode) {
                camera.exposure = entity.exposure
                UVCConfig.i(tag, "camera.exposure=${entity.exposure}")
            }
        }
        if(camera.checkProc(12)) {
            camera.autoWhiteBlance = entity.autoWhiteBalance
            UVCConfig.i(tag, "camera.autoWhiteBalance=${entity.autoWhiteBalance}")
            if(!entity.autoWhiteBalance) {
                camera.whiteBlance = entity.whiteBlance
                UVCConfig.i(tag, "camera.whiteBlance=${entity.whiteBlance}")
            }
        }
        if(camera.checkCTRL(17)) {
            camera.autoFocus = entity.autoFocus
            UVCConfig.i(tag, "camera.autoFocus=${entity.autoFocus}")
            if(!entity.autoFocus) {
                camera.focus = entity.focus
                UVCConfig.i(tag, "camera.focus=${entity.focus}")
            }
        }
        // The settings below have no auto counterpart and are written as plain values; each is
        // skipped when its check fails, which leaves the camera's own value untouched.
        if (camera.checkProc(0)) {
            camera.brightness = entity.brightness
            UVCConfig.i(tag, "camera.brightness=${entity.brightness}")
        }
        if (camera.checkProc(1)) {
            camera.contrast = entity.contrast
            UVCConfig.i(tag, "camera.contrast=${entity.contrast}")
        }
        if (camera.checkProc(2)) {
            camera.hue = entity.hue
            UVCConfig.i(tag, "camera.hue=${entity.hue}")
        }
        if (camera.checkProc(3)) {
            camera.saturation = entity.saturation
            UVCConfig.i(tag, "camera.saturation=${entity.saturation}")
        }
        if (camera.checkProc(4)) {
            camera.sharpness = entity.sharpness
            UVCConfig.i(tag, "camera.sharpness=${entity.sharpness}")
        }
        if (camera.checkProc(5)) {
            camera.gamma = entity.gamma
            UVCConfig.i(tag, "camera.gamma=${entity.gamma}")
        }

        if (camera.checkProc(9)) {
            camera.gain = entity.gain
            UVCConfig.i(tag, "camera.gain=${entity.gain}")
        }
    }

}
