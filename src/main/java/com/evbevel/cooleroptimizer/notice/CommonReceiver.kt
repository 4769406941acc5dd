/*
 * Turns system broadcasts into user prompts. Screen-on may offer a boost. A battery reading at or
 * below 30 may warn of low power and may flag a boost. A fully removed package flags cleaning and
 * offers an uninstall prompt, and "flash" toggles the torch. Each prompt first passes a
 * NoticeChecker or AppConfig trigger, the notice permission and, in most branches, a SettingsStore
 * reminder flag. PermissionHelper.canShowDialog then chooses between launching
 * NoticeDialogActivity and posting a NotificationHelper notification. The last battery level seen
 * is kept in the companion object.
 */
package com.evbevel.cooleroptimizer.notice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import app.notification.NoticeChecker
import app.notification.NotificationBar
import app.notification.NotificationHelper
import app.settings.PermissionHelper
import app.settings.SettingsStore
import unnamed.AppConfig

/**
 * Reacts to screen-on, battery, package-removal and "flash" broadcasts. CommonService registers it
 * at runtime for the system broadcasts; the torch button's explicit "flash" broadcast reaches its
 * manifest entry.
 */
class CommonReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_SCREEN_ON -> {
                if (NoticeChecker.shouldNotifySelfStarting(context)) {
                    if (PermissionHelper.hasNoticePermission(context) && AppConfig.speedUpTrigger) {
                        if (SettingsStore.getInstance(context).speedRemind) {
                            if (PermissionHelper.canShowDialog(context)) {
                                // The extra value selects the branch that
                                // NoticeDialogActivity.initViews builds. FLAG_ACTIVITY_NEW_TASK is
                                // required because a receiver's context is not an activity.
                                val intent = Intent(context, NoticeDialogActivity::class.java)
                                intent.putExtra("NoticeDialogActivity", "self_starting")
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                context.startActivity(intent)
                            } else {
                                NotificationHelper.getInstance(context).showNotification(NotificationHelper.selfStartingAction)
                            }
                        }
                    }
                }
            }
            Intent.ACTION_BATTERY_CHANGED -> {
                // Defaults to 80 when the extra is absent, so a missing level never counts as low
                // (80 > 30). The raw "level" is compared with 30 directly, without the "scale"
                // extra.
                val level = intent.getIntExtra("level", 80)
                // Updated on every battery broadcast, before any permission or trigger gate.
                batteryLevel = level
                val lastBatteryNoticeTime = SettingsStore.getInstance(context).batteryDialogInterval
                var current = System.currentTimeMillis()

                if (level <= 30) {
                    if (PermissionHelper.hasNoticePermission(context) && AppConfig.powerSaveTrigger) {
                        if (SettingsStore.getInstance(context).electricityRemind) {
                            // At most one low battery notice per hour
                            if ((lastBatteryNoticeTime == 0L || (current - lastBatteryNoticeTime > DateUtils.HOUR_IN_MILLIS))) {
                                // The timestamp is written before the dialog-or-notification
                                // choice, so both routes count toward the hourly limit. For
                                // example, after a notice stored at time T, the next one needs a
                                // broadcast later than T + 3,600,000 ms.
                                SettingsStore.getInstance(context).batteryDialogInterval = System.currentTimeMillis()
                                if (PermissionHelper.canShowDialog(context)) {
                                    val intent = Intent(context, NoticeDialogActivity::class.java)
                                    intent.putExtra("NoticeDialogActivity", "low_power")
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    context.startActivity(intent)
                                } else {
                                    NotificationHelper.getInstance(context).showNotification(NotificationHelper.lowPowerAction)
                                }
                            }
                        }
                    }

                    current = System.currentTimeMillis()
                    val lastTime = SettingsStore.getInstance(context).boostFinishedTime
                    // Runs on any low reading, even when the notice permission, trigger or
                    // reminder gates above failed. The boost flag is set only after more than
                    // 14,400,000 ms (4 h) since boostFinishedTime and only without usage
                    // permission; with that permission, CommonService's boostTask covers this
                    // instead. A boostFinishedTime of 0 always passes the time check.
                    if (current - lastTime > 4 * 60 * 60 * 1000 && !PermissionHelper.hasUsagePermission(context)) {
                        val usagePercent = NotificationBar.getInstance(context).getUsagePercent()
                        if (usagePercent > 40) {
                            NotificationBar.getInstance(context).setBoostWarning(true)
                        }
                    }
                }
            }
            "flash" -> NotificationBar.getInstance(context).toggleFlash()
            // Package broadcasts arrive through CommonService's filter with the "package" data
            // scheme. ACTION_PACKAGE_REMOVED is also registered but has no branch here. Unlike the
            // other branches, no SettingsStore reminder flag is checked, and the clean warning is
            // set before the dialog-or-notification choice.
            Intent.ACTION_PACKAGE_FULLY_REMOVED -> {
                if (PermissionHelper.hasNoticePermission(context) && AppConfig.garbageTrigger2) {
                    NotificationBar.getInstance(context).setCleanWarning(true)
                    if (PermissionHelper.canShowDialog(context)) {
                        val intent = Intent(context, NoticeDialogActivity::class.java)
                        intent.putExtra("NoticeDialogActivity", "uninstall")
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    } else {
                        NotificationHelper.getInstance(context).showNotification(NotificationHelper.uninstallAction)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Holds 80 until the first battery broadcast arrives. Only this class can write it, and
         * only onReceive does.
         */
        var batteryLevel = 80
            private set
    }
}
