/*
 * Settings screen that mirrors four reminder flags from SettingsStore onto SwitchButton toggles
 * and saves each change at once, and also links to the about screen and the privacy page.
 * initViews sets up the toolbar and click handlers, then calls initSwitches, which first shows the
 * stored values and only afterwards attaches listeners. Every read and write goes through
 * SettingsStore.getInstance, so the screen keeps no copy of the flags. The toolbar's up arrow is
 * handled in onOptionsItemSelected, which closes the activity.
 */
package com.evbevel.cooleroptimizer.ui

import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.core.settings.PrivacyHelper
import app.settings.SettingsStore
import com.evbevel.base.BaseActivity
import com.evbevel.cooleroptimizer.R
import com.evbevel.view.SwitchButton

class SettingActivity : BaseActivity() {
    override fun getLayoutId(): Int {
      // The layout comes from the com.free.phone.cleaner.cooler.optimizer R class, while the view
      // ids below use com.evbevel.cooleroptimizer.R.
      return com.free.phone.cleaner.cooler.optimizer.R.layout.activity_setting
    }

    override fun initViews() {
        // Turning on the home-as-up arrow is what makes android.R.id.home reach
        // onOptionsItemSelected below.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.tv_about)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    startActivity(
                        Intent(
                            this@SettingActivity,
                            AboutActivity::class.java
                        )
                    )
                }
            })
        findViewById<TextView>(R.id.tv_privacy)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    PrivacyHelper.openPrivacy(this@SettingActivity)
                }
            })
        initSwitches()
    }

    // Shows the stored reminder flags and writes every toggle back to the store
    private fun initSwitches() {
        // The initial states are set before any listener exists, so loading them cannot write back
        // into the store.
        findViewById<SwitchButton>(R.id.switchSpeed).setChecked(SettingsStore.getInstance(this).speedRemind)
        findViewById<SwitchButton>(R.id.switchGarbage).setChecked(
            SettingsStore.getInstance(this).garbageRemind)
        findViewById<SwitchButton>(R.id.switchCpu).setChecked(SettingsStore.getInstance(this).cpuRemind)
        findViewById<SwitchButton>(R.id.switchBattery).setChecked(
            SettingsStore.getInstance(this).electricityRemind)
        // Each toggle writes straight to its own flag: speed, garbage and cpu, with the battery
        // switch mapped to electricityRemind.
        findViewById<SwitchButton>(R.id.switchSpeed).setOnCheckedChangeListener(object :
            SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
                SettingsStore.getInstance(this@SettingActivity).setSpeedRemind(isChecked)
            }
        })
        findViewById<SwitchButton>(R.id.switchGarbage)
            .setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
                override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
                    SettingsStore.getInstance(this@SettingActivity)
                        .setGarbageRemind(isChecked)
                }
            })
        findViewById<SwitchButton>(R.id.switchCpu)
            .setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
                override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
                    SettingsStore.getInstance(this@SettingActivity)
                        .setCpuRemind(isChecked)
                }
            })
        findViewById<SwitchButton>(R.id.switchBattery)
            .setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
                override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
                    SettingsStore.getInstance(this@SettingActivity)
                        .setElectricityRemind(isChecked)
                }
            })
    }

    public override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // The up arrow closes this screen; every other item falls through to the base handling.
        if (menuItem.getItemId() == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(menuItem)
    }
}
