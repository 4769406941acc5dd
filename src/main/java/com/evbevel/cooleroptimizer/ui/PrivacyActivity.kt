package com.evbevel.cooleroptimizer.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import app.settings.SettingsStore
import com.free.phone.cleaner.cooler.optimizer.R

/**
 * First-run screen: shows the privacy text; accepting it ends the first run and opens the
 * launcher.
 */
class PrivacyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        findViewById<Button>(R.id.btn_accept).setOnClickListener {
            SettingsStore.getInstance(this).setAppFirstStart(false)
            startActivity(Intent(this, StartActivity::class.java))
            finish()
        }
    }
}
