/*
 * Connects the usage-permission dialog to BatteryActivity: cancelling closes it and starts
 * scanning, while confirming requests usage access with code 1001.
 */
package com.evbevel

import app.clean.dialog.PermissionDialog
import app.settings.PermissionHelper

class PermissionListener(private val dialog: PermissionDialog, private val activity: BatteryActivity): PermissionDialog.PermissionListener {
    override fun onCancel() {
        dialog.dismiss()
        activity.startScanning()
    }

    override fun onConfirm() {
        PermissionHelper.requestUsagePermission(activity, 1001)
        dialog.dismiss()
    }
}
