/*
 * Shows four junk categories (cache, log, APK, ads) as expandable folder rows, fills them from
 * CleanViewModel LiveData, and clears them when the clean button is pressed. A coroutine started
 * in the constructor scans when storage permission is held, or else opens CleanAnimActivity at
 * once. CleanType events arriving through EventBus ask the view model to recompute sizes, and its
 * observers push the new values into the folder nodes. The clean button is enabled only after the
 * full scan completes; pressing it clears the list, then hands the cleaned and total sizes to
 * CleanAnimActivity and finishes.
 */
package com.evbevel.component_clean.ui

import android.Manifest
import android.content.Intent
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.evbevel.base.BaseActivity
import com.free.phone.cleaner.cooler.optimizer.R.id
import com.free.phone.cleaner.cooler.optimizer.R.layout
import com.free.phone.cleaner.cooler.optimizer.R.string
import com.evbevel.component_clean.adapter.GarbageAdapter
import com.evbevel.component_clean.util.CleanAnimator
import com.evbevel.component_clean.vm.CleanViewModel
import app.analytics.FunctionType
import app.analytics.AnalyticsLogger
import app.clean.event.CleanType
import app.clean.item.AppItem
import app.garbage.adapter.GarbageFolderNode
import app.clean.garbage.formatSize
import app.clean.garbage.PackageHelper
import app.clean.garbage.GarbageScanner.GarbageType
import app.settings.SettingsStore
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/clean/home")
class CleanActivity : BaseActivity() {

    /**
     * -1 means no size was supplied; startScan then estimates one, while the no-permission path
     * forwards the value unchanged.
     */
    @Autowired(name = "size")
    @JvmField
    var garbageSize: Long = -1

    /**
     * The cache folder's status follows scanState, while the other three folders share
     * fullScanState.
     */
    private val cacheGarbage = GarbageFolderNode(string.cache_garbage)
    private val logGarbage = GarbageFolderNode(string.log_garbage)
    private val apkGarbage = GarbageFolderNode(string.more_apk_garbage)
    private val adsGarbage = GarbageFolderNode(string.ads_garbage)
    /**
     * The order here is the order of the top-level rows in the adapter.
     */
    private val garbageItems = arrayListOf<BaseNode>(
            cacheGarbage,
            logGarbage,
            apkGarbage,
            adsGarbage
    )

    lateinit var garbageAdapter: GarbageAdapter

    private val viewModel: CleanViewModel by inject()

    init {
        // Scan when storage access is granted, otherwise go straight to the result screen.
        lifecycleScope.launchWhenCreated {
            if (hasStoragePermission()) {
                startScan()
            } else {
                // false makes openCleanAnimation report garbageSize instead of values from the
                // view model.
                openCleanAnimation(false)
            }
        }
    }

    override fun getLayoutId(): Int {
        return layout.activity_clean
    }

    override fun initViews() {
        // Paired with the unregister in onDestroy; without it onGarbageChange receives no
        // CleanType events.
        EventBus.getDefault().register(this)
        // Fills garbageSize from the intent, which startScan later reads.
        ARouter.getInstance().inject(this)

        setSupportActionBar(findViewById(id.toolbar))
        // The non-null assertion throws if the layout provides no toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        observeViewModel()
        setupRecyclerView()

        handleNotificationIntent()
    }

    private fun handleNotificationIntent() {
        val notificationData = intent.getStringExtra("NotificationData")
        if (notificationData.isNullOrEmpty()) {
            // Opened by other way.
            return
        }

        // Posts the plain string "cancel" to any subscriber before the source is logged.
        EventBus.getDefault().post("cancel")
        // Values other than the three listed are logged nothing.
        when (intent.getStringExtra("NotificationData")) {
            "clean_bar" -> AnalyticsLogger.instance.logNoticeAlert("junkclean")
            "uninstall_dialog" -> AnalyticsLogger.instance.logPopOpen("uninstall")
            "more_garbage_dialog" -> AnalyticsLogger.instance.logPopOpen("rubbish")
        }
    }

    private fun observeViewModel() {
        viewModel.run {
            calculateGarbage.observe(this@CleanActivity) { size ->
                (findViewById<TextView>(id.tv_garbage)).text = size.formatSize()
            }

            // Because the button is enabled only on Complete, cleaning cannot start while log, APK
            // or ads scanning is still running.
            fullScanState.observe(this@CleanActivity) {
                logGarbage.status = it
                apkGarbage.status = it
                adsGarbage.status = it
                garbageAdapter.notifyDataSetChanged()

                // Enable clean button after full scan complete.
                if (it == GarbageFolderNode.GarbageStatus.Complete) {
                    (findViewById<TextView>(id.tv_scanning)).setText(string.scan_finish_tip)
                    (findViewById<Button>(id.btn_clean)).isEnabled = true
                } else {
                    (findViewById<Button>(id.btn_clean)).isEnabled = false
                }
            }

            itemsByType.observe(this@CleanActivity) {
                updateGarbageSizes(it)
            }

            scanningFile.observe(this@CleanActivity) {
                // Ignoring late file updates keeps the finish tip from being overwritten; a null
                // file shows an empty path.
                if (fullScanState.value == GarbageFolderNode.GarbageStatus.Complete) {
                    return@observe
                }

                (findViewById<TextView>(id.tv_scanning)).text = getString(string.scanning_tip, it?.absolutePath
                        ?: "")
            }

            cacheItems.observe(this@CleanActivity) {
                garbageAdapter.nodeReplaceChildData(cacheGarbage, it)
            }
            cacheSize.observe(this@CleanActivity) {
                cacheGarbage.size = it
                garbageAdapter.notifyDataSetChanged()
            }
            scanState.observe(this@CleanActivity) {
                cacheGarbage.status = it
                garbageAdapter.notifyDataSetChanged()
            }

            logSize.observe(this@CleanActivity) {
                logGarbage.size = it
                garbageAdapter.notifyDataSetChanged()
            }

            apkSize.observe(this@CleanActivity) {
                apkGarbage.size = it
                garbageAdapter.notifyDataSetChanged()
            }

            adsItems.observe(this@CleanActivity) {
                garbageAdapter.nodeReplaceChildData(adsGarbage, it)
            }
            
            adsGarbageSize.observe(this@CleanActivity) {
                adsGarbage.size = it
                garbageAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun hasStoragePermission(): Boolean {
        return EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun onBackPressed() {
        handleExit()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * ASYNC delivery runs this on a background thread, so the view model's update methods are
     * called off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onGarbageChange(event: CleanType) {
        when (event) {
            CleanType.Ads -> viewModel.updateAdsSize()
            CleanType.Cache -> viewModel.updateCacheSize()
            // All refreshes every category, while File refreshes only log and APK.
            CleanType.All -> {
                viewModel.updateCacheSize()
                viewModel.updateAdsSize()
                viewModel.updateLogSize()
                viewModel.updateApkSize()
            }
            CleanType.File -> {
                viewModel.updateLogSize()
                viewModel.updateApkSize()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                handleExit()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Each folder size is the sum of its items' content sizes; for example, log items with 100 and
     * 250 give 350. A type missing from the map leaves its folder untouched, and cache and ads are
     * not handled here.
     */
    private fun updateGarbageSizes(itemsByType: Map<GarbageType, List<AppItem>>) {
        itemsByType[GarbageType.Log]?.apply {
            logGarbage.size = fold(0L) { acc: Long, appItem: AppItem -> acc + appItem.content.size }
            garbageAdapter.nodeReplaceChildData(logGarbage, this)
        }
        itemsByType[GarbageType.Apk]?.apply {
            apkGarbage.size = fold(0L) { acc: Long, appItem: AppItem -> acc + appItem.content.size }
            garbageAdapter.nodeReplaceChildData(apkGarbage, this)
        }
    }

    /**
     * Before cleaning starts, back returns to "/main/home" and finishes; once cleaning has
     * started, back stays on this screen.
     */
    private fun handleExit() {
        if (!cleanStarted) {
            // Back to main activity manually.
            ARouter.getInstance().build("/main/home").navigation()
            finish()
        }

        // Elvis binds tighter than the comparison, so a null progress counts as 0 and the exit is
        // logged; this check runs whether or not cleaning has started.
        if (viewModel.progress.value ?: 0f < 1f) {
            AnalyticsLogger.instance.logFunctionExit(FunctionType.CLEAN)
        }
    }

    /**
     * Set by the clean button; handleExit reads it to decide whether back may leave the screen.
     */
    var cleanStarted = false

    private fun startCleaning() {
        (findViewById<Button>(id.btn_clean)).isEnabled = false
        Thread {
            // The row count is captured before the loop so that the removal notification covers
            // the rows present when cleaning began.
            val size = garbageAdapter.data!!.size
            try {
                for (item in garbageAdapter.data!!) {
                    // Only folder nodes are refreshed; exceptions are printed and the list is
                    // still cleared afterwards.
                    if (item is GarbageFolderNode) {
                        item.refreshChildren()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Clearing and notifying happen on the UI thread, where the recycler's item animator
            // plays the removals.
            runOnUiThread {
                garbageAdapter.data!!.clear()
                garbageAdapter.notifyItemRangeRemoved(0, size)
            }
        }.start()

        // Open the result screen after every visible row has had time to animate out.
        (findViewById<ViewGroup>(id.recyclerView))
                .postDelayed({ openCleanAnimation(true) }, 200L * ((findViewById<RecyclerView>(id.recyclerView)).childCount+1))
    }

    private fun setupRecyclerView() {
        garbageAdapter = GarbageAdapter(lifecycle, garbageItems)
        garbageAdapter.animationEnable = false
        garbageAdapter.setOnItemClickListener { _, _, position -> garbageAdapter.expandOrCollapse(position, false) }
        (findViewById<RecyclerView>(id.recyclerView)).run {
            adapter = garbageAdapter
            itemAnimator = CleanAnimator(400)
        }
        (findViewById<Button>(id.btn_clean)).setOnClickListener {
            // Set before cleaning so that back no longer navigates away while rows are animating
            // out.
            cleanStarted = true
            startCleaning()
        }
    }

    private fun startScan() {
        // With no size supplied, the estimate is based on the milliseconds elapsed since the
        // stored lastCleanTime.
        val targetSize = if (garbageSize == -1L) {
            PackageHelper.estimateGarbageSize(System.currentTimeMillis() - SettingsStore.getInstance(this).lastCleanTime)
        } else {
            garbageSize
        }
        viewModel.scanGarbage(targetSize, SettingsStore.getInstance(this).skipBigFileList)
    }

    private fun openCleanAnimation(hasPermission: Boolean) {
        // Recording the time here, on both paths, makes the next estimate start from this clean.
        SettingsStore.getInstance(this).lastCleanTime = System.currentTimeMillis()

        // Clean total size.
        var size =  if (hasPermission) {
            viewModel.calculateGarbage.value ?: 0L
        } else {
            garbageSize
        }

        var total =  if (hasPermission) {
            viewModel.getTotalSize()
        } else {
            size
        }

        val clean = Intent(this@CleanActivity, CleanAnimActivity::class.java)
        clean.putExtra("size", size)
        clean.putExtra("total", total)
        startActivity(clean)
        // Finishing removes this screen, so back from the result screen does not return to it.
        finish()
    }
}
