/*
 * Shows a server list, lets the user pick one and returns it to the caller with result code 1000
 * and the chosen server under the "data" extra. Servers arrive through the view model's LiveData.
 * The first non-empty delivery fills the companion cache and marks its first server selected, so
 * later openings show the cached rows at once. A toolbar refresh reloads and turns on the spinner,
 * which the observer reads to recognise a manual refresh. When the launching intent says
 * connected, a pick must be confirmed in a dialog first.
 */
package com.evbevel.ui

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evbevel.adapter.ServerAdapter
import com.evbevel.base.BaseActivity
import com.free.phone.cleaner.cooler.optimizer.R
import com.evbevel.dialog.CommonDialog
import com.evbevel.master.model.VpsModel
import com.evbevel.vm.ServerViewModel

class ServerActivity : BaseActivity() {

    private val adapter: ServerAdapter by lazy { ServerAdapter() }

    private val viewModel: ServerViewModel by viewModels()

    private var connected: Boolean = false

    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val swipeRefresh by lazy { findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }

    override fun initViews() {
        setupViews()
        setupToolbar()

        // Defaults to false when the extra is missing. It is set after setupViews, but the click
        // listener reads it only when a row is tapped.
        connected = intent.getBooleanExtra("connected", false)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_server
    }

    companion object {

        // Server list kept across screen openings
        val sharedServers: MutableList<VpsModel.Server> = ArrayList()
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.menu_toolbar_refresh -> {
                    // Skips the request while the spinner is already showing.
                    if (!swipeRefresh.isRefreshing)
                        requestRefresh()
                }
            }
            true
        }
    }


    private fun setupViews() {
        // The pull gesture is off, so the spinner only appears through requestRefresh.
        swipeRefresh.isEnabled = false
        swipeRefresh.setColorSchemeResources(R.color.main_theme_color)
        swipeRefresh.setProgressViewEndTarget(true, 600)
        recyclerView.adapter = adapter
        if (sharedServers.size > 0) {
            adapter.setList(sharedServers)
        }

        viewModel.servers.observe(this, { servers ->

            if (swipeRefresh.isRefreshing) {
                swipeRefresh.isRefreshing = false
                // The cache is cleared only for a manual refresh that brought servers, letting the
                // fresh list replace it below; an empty one keeps the rows shown.
                if (servers.size > 0) sharedServers.clear()
            }

            // The list is copied only into an empty cache. For example, if the cache holds five
            // servers with the third selected, a delivery outside a manual refresh is ignored and
            // that selection is kept.
            if (servers.size > 0 && sharedServers.size == 0) {
                sharedServers.clear()
                sharedServers.addAll(servers)
                sharedServers[0].selected = true
                adapter.setList(sharedServers)
            }
        })

        adapter.setOnItemClickListener { _, _, position ->
            if (connected) { // changing location while connected needs confirmation
                CommonDialog.create {
                    messageRes = R.string.vpn_change_location_dialog_message
                    setPositiveButton { dialog, _ ->
                        dialog.dismiss()
                        // Clears every server's flag so that only the tapped one ends up selected.
                        sharedServers.map { server -> server.selected = false }
                        sharedServers[position].selected = true
                        adapter.setList(sharedServers)
                        // Cache and adapter list are updated before finish, so the next opening
                        // shows this selection.
                        setResult(1000, Intent().putExtra("data", adapter.getItem(position)))
                        finish()
                    }
                    setNegativeButton { dialog, _ ->
                        dialog.dismiss()
                    }
                }.show(supportFragmentManager, "stop vpn")

            } else {
                sharedServers.map { server -> server.selected = false }
                sharedServers[position].selected = true
                adapter.setList(sharedServers)
                setResult(1000, Intent().putExtra("data", adapter.getItem(position)))
                finish()
            }
        }


    }

    private fun requestRefresh() {
        viewModel.loadServers(true)
        // The observer treats the next delivery as the result of this refresh because this flag is
        // set.
        swipeRefresh.isRefreshing = true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_menu_server, menu)
        return true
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

    /**
     * Returns the flag read from the launching intent. It is false until initViews runs.
     */
    fun isConnected(): Boolean {
        return connected
    }

}
