package com.evbevel.cooleroptimizer.ui

import android.view.MenuItem
import com.free.phone.cleaner.cooler.optimizer.R
import com.evbevel.base.BaseActivity
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity() {
    override fun initViews() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        tv_version.text = "1.0.0"
    }

    override val layoutId: Int
        get() = R.layout.activity_about

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow arrives as android.R.id.home; finishing returns to whichever
        // screen opened this one instead of a declared parent.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
