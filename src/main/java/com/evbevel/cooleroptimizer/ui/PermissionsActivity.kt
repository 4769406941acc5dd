package com.evbevel.cooleroptimizer.ui

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.analytics.AnalyticsLogger
import app.settings.PermissionHelper
import com.free.phone.cleaner.cooler.optimizer.R
import com.evbevel.base.BaseActivity
import pub.devrel.easypermissions.EasyPermissions

/**
 * Shows three permission rows (notice, usage access, storage). Each row has an "on" image and an
 * "off" text, and tapping the off text starts the grant flow for that row.
 */
class PermissionsActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Recomputes every row from the current grant state, so it is safe to call whenever that state
     * may have changed. In each row exactly one of the on image and off text is visible. The
     * notice row reuses the storage row's drawables.
     */
    fun updateSwitches() {
        if (PermissionHelper.hasNoticePermission(this@PermissionsActivity)) {
            findViewById<ImageView>(R.id.notice_icon).setImageResource(R.drawable.floor_ic_storage_open)
            findViewById<ImageView>(R.id.notice_switch_on).visibility = View.VISIBLE
            findViewById<TextView>(R.id.notice_switch_off).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.notice_icon).setImageResource(R.drawable.heavy_ic_storage_close)
            findViewById<ImageView>(R.id.notice_switch_on).visibility = View.GONE
            findViewById<TextView>(R.id.notice_switch_off).visibility = View.VISIBLE
        }

        if (PermissionHelper.hasUsagePermission(this@PermissionsActivity)) {
            findViewById<ImageView>(R.id.usage_icon).setImageResource(R.drawable.exercises_ic_usage_open)
            findViewById<ImageView>(R.id.usage_switch_on).visibility = View.VISIBLE
            findViewById<TextView>(R.id.usage_switch_off).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.usage_icon).setImageResource(R.drawable.fold_ic_usage_close)
            findViewById<ImageView>(R.id.usage_switch_on).visibility = View.GONE
            findViewById<TextView>(R.id.usage_switch_off).visibility = View.VISIBLE
        }
        val hasStoragePermission = EasyPermissions.hasPermissions(this@PermissionsActivity, WRITE_EXTERNAL_STORAGE)

        if (hasStoragePermission) {
            findViewById<ImageView>(R.id.storage_icon).setImageResource(R.drawable.floor_ic_storage_open)
            findViewById<ImageView>(R.id.storage_switch_on).visibility = View.VISIBLE
            findViewById<TextView>(R.id.storage_switch_off).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.storage_icon).setImageResource(R.drawable.heavy_ic_storage_close)
            findViewById<ImageView>(R.id.storage_switch_on).visibility = View.GONE
            findViewById<TextView>(R.id.storage_switch_off).visibility = View.VISIBLE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_permission
    }

    /**
     * Only the off views get listeners, so a granted row offers no action. Request code 100 goes
     * through the runtime permission dialog, while 101 and 102 come back through onActivityResult.
     */
    override fun initViews() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<TextView>(R.id.storage_switch_off).setOnClickListener {
            AnalyticsLogger.instance.logPowerPageClick("save")
            PermissionHelper.requestPermission(
                this@PermissionsActivity,
                "",
                100,
                WRITE_EXTERNAL_STORAGE
            )
        }
        findViewById<TextView>(R.id.usage_switch_off).setOnClickListener {
            AnalyticsLogger.instance.logPowerPageClick("appview")
            PermissionHelper.requestUsagePermission(this@PermissionsActivity, 101)
        }

        findViewById<TextView>(R.id.notice_switch_off).setOnClickListener {
            AnalyticsLogger.instance.logPowerPageClick("alert")
            PermissionHelper.requestNoticePermission(this@PermissionsActivity, 102)
        }
    }

    override fun onStart() {
        // Cleared before super.onStart(), so it is already false when the base class's onStart
        // runs. It is cleared on every start of this screen.
        BaseActivity.requestHomeRedirect(false)
        super.onStart()
        // Refreshing on start also catches grants changed while this screen was in the background.
        updateSwitches()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Only the storage row is updated because code 100 is the only runtime request made here.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        findViewById<ImageView>(R.id.storage_icon).setImageResource(R.drawable.floor_ic_storage_open)
        findViewById<ImageView>(R.id.storage_switch_on).visibility = View.VISIBLE
        findViewById<TextView>(R.id.storage_switch_off).visibility = View.GONE
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        findViewById<ImageView>(R.id.storage_icon).setImageResource(R.drawable.heavy_ic_storage_close)
        findViewById<ImageView>(R.id.storage_switch_on).visibility = View.GONE
        findViewById<TextView>(R.id.storage_switch_off).visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Back from the usage or notice settings screen: re-check a little later
        if (requestCode == 101 || requestCode == 102) {
            Handler().postDelayed({ updateSwitches() }, 1000)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
