package com.evbevel.cooleroptimizer.startup

import android.app.Activity

/**
 * Start-up hooks the launcher and home screens call. The app's set-up runs in CoolerApplication
 * and AppSetup, and home starts no request of its own for these hooks to answer, so none of them
 * has work to do here.
 */
object AppInitializer {
    fun init() {
    }

    fun init(activity: Activity) {
    }

    fun handleActivityResult(activity: Activity, requestCode: Int) {
    }

    fun handlePermissionResult(requestCode: Int) {
    }
}
