/*
 * Shows the about screen: initViews makes the layout's toolbar the action bar with an up arrow and
 * writes a fixed version string into the version text, and pressing that arrow finishes the
 * activity.
 */
package com.evbevel.cooleroptimizer.ui

import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.free.phone.cleaner.cooler.optimizer.R
import com.evbevel.base.BaseActivity

class AboutActivity : BaseActivity() {
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val tv_version by lazy { findViewById<TextView>(R.id.tv_version) }

    override fun initViews() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        tv_version.text = "1.0.0"
    }

    override fun getLayoutId(): Int = R.layout.activity_about

    /**
     * Only the home item is consumed here; every other item goes to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
