package com.evbevel.cooleroptimizer

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import app.settings.SettingsStore

/**
 * Started background service that counts screen-offs in SettingsStore. ACTION_SCREEN_OFF reaches
 * only receivers registered at run time, so the service holds the receiver.
 */
class MyPhoneService : Service() {
    private val screenOffReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val settings = SettingsStore.getInstance(context)
            settings.screenOffTimesDialog = settings.screenOffTimesDialog + 1
        }
    }

    override fun onCreate() {
        super.onCreate()
        registerReceiver(screenOffReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(screenOffReceiver)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        fun start(context: Context) {
            context.startService(Intent(context, MyPhoneService::class.java))
        }
    }
}
