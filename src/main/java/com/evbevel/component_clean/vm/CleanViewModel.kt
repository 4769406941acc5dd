/*
 * Runs a junk scan in two timed phases, cache first and then a full scan for log, big and apk
 * files, and publishes every result and size through LiveData for the UI to observe. Each update
 * method sums only items whose expanded flag is set and posts that sum. calculateGarbage adds the
 * cache, full-scan and ads sums into one total. scanGarbage must run before the update methods
 * give non-zero sizes, since they read the lists it stores.
 */
package com.evbevel.component_clean.vm

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.clean.garbage.CleanRepository
import app.clean.garbage.GarbageScanner.GarbageInfo
import app.clean.garbage.GarbageScanner.GarbageType
import app.garbage.adapter.GarbageFolderNode
import app.clean.item.AppItem
import app.clean.item.CacheItem
import app.clean.item.FileItem
import java.io.File
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class CleanViewModel(private val repository: CleanRepository) :
    ViewModel() {
    private val ioContext by lazy { viewModelScope.coroutineContext + Dispatchers.IO }
    /**
     * Whichever source changes, the sum is rebuilt from the current values of all three, with null
     * counted as zero: cache 100, full scan 50 and ads still unset give 150.
     */
    val calculateGarbage: MediatorLiveData<Long> by lazy {
        MediatorLiveData<Long>().apply {
            addSource(cacheSize) {
                value = it + (fullScanGarbageSize.value ?: 0L) + (adsGarbageSize.value ?: 0L)
            }
            addSource(fullScanGarbageSize) {
                value = (cacheSize.value ?: 0L) + it + (adsGarbageSize.value ?: 0L)
            }
            addSource(adsGarbageSize) {
                value = (cacheSize.value ?: 0L) + (fullScanGarbageSize.value ?: 0L) + it
            }
        }
    }
    val scanningFile = MutableLiveData<File>()
    val progress = MutableLiveData<Float>()
    val scanState = MutableLiveData<GarbageFolderNode.GarbageStatus>()
    val cacheItems = MutableLiveData<List<CacheItem>>()
    val cacheSize = MutableLiveData<Long>()

    val logSize = MutableLiveData<Long>()

    val bigFileSize = MutableLiveData<Long>()
    val apkSize = MutableLiveData<Long>()

    val adsItems = MutableLiveData<List<FileItem>>()
    val adsGarbageSize = MutableLiveData<Long>()

    val fullScanState = MutableLiveData<GarbageFolderNode.GarbageStatus>()
    val itemsByType = MutableLiveData<Map<GarbageType, List<AppItem>>>()
    val fullScanGarbageSize = MutableLiveData<Long>() // 全盘扫描

    /**
     * Uses wall-clock time and returns the block's result paired with the elapsed milliseconds.
     */
    suspend fun <T> measureTimeMillisForResult(block: suspend () -> T): Pair<T, Long> {
        val startTime = System.currentTimeMillis()
        val result = block()
        val endTime = System.currentTimeMillis()
        return Pair(result, endTime - startTime)
    }

    /**
     * Runs on the main dispatcher, so setValue is used here and postValue only inside the IO
     * block.
     */
    fun scanGarbage(targetSize: Long, skipBigFileList: Set<String>) {
        viewModelScope.launch {
            // Resets the total so a repeated scan does not start from the last result.
            calculateGarbage.postValue(0)
            progress.value = 0.25f
            scanState.value = GarbageFolderNode.GarbageStatus.Loading
            fullScanState.value = GarbageFolderNode.GarbageStatus.Loading
            scanningFile.value = null
            val cacheTask = measureTimeMillisForResult {
                repository.scanCacheGarbage().map { CacheItem(it) }
            }
            // A fast scan is padded with a full extra second rather than the remainder: 300 ms of
            // work shows for about 1300 ms.
            if (cacheTask.second < 1000) {
                delay(1000)
            }
            cacheItems.value = cacheTask.first
            updateCacheSize()
            progress.value = 0.75f
            scanState.value = GarbageFolderNode.GarbageStatus.Complete
            Timber.d("扫描缓存垃圾完成")
            val fullTask = withContext(Dispatchers.IO) {
                measureTimeMillisForResult {
                    val items = mutableMapOf<GarbageType, ArrayList<GarbageInfo>>(
                        GarbageType.Log to arrayListOf(),
                        GarbageType.BigFile to arrayListOf(),
                        GarbageType.Apk to arrayListOf(),
                    )
                    // The running total starts from the selected cache size, so the live figure
                    // shown during the full scan includes the cache phase.
                    var size: Long =  cacheItems.value?.sumOf { if (it.expanded) it.content.size else 0L } ?: 0L
                    repository.fullScanGarbage(
                        items,
                        onProgress = { file ->
                            scanningFile.postValue(file)
                        },
                        filter = {
                            if (it.type != GarbageType.BigFile) {
                                // Non-big files are counted as they are found and pushed straight
                                // to calculateGarbage, bypassing its three sources until the
                                // update calls below rebuild the sizes.
                                size += it.size
                                Timber.d(size.toString())
                                calculateGarbage.postValue(size)
                            }
                            // 跳过列表中的大文件不计入结果
                            it.type != GarbageType.BigFile || !skipBigFileList.contains(it.path.absolutePath)
                        }
                    ).mapValuesTo(HashMap<GarbageType, List<AppItem>>()) { entry ->
                        entry.value.map { AppItem(it, it.type != GarbageType.BigFile) }
                    }
                }
            }
            // The same padding as the cache phase, with a two-second extra wait.
            if (fullTask.second < 2000) {
                delay(2000)
            }
            itemsByType.value = fullTask.first
            updateLogSize()
            updateBigFileSize()
            updateApkSize()
            // The ads size is derived from whatever total calculateGarbage holds at this point.
            val garbageSize = calculateGarbage.value ?: 0L
            // 垃圾不足目标大小时补足差额，否则取目标大小 1/10 到 1/5 之间的随机值
            val adsSize = if (garbageSize > targetSize) {
                // Random.nextLong excludes the upper bound: a target of 100 and a total of 150
                // give bounds of 10 and 20, so a value from 10 to 19.
                val bounds = Math.max(targetSize / 10, 1L) to Math.max(targetSize / 5, 2L)
                val low = bounds.first
                var high = bounds.second
                while (low == high) high++
                Random.nextLong(bounds.first, high)
            } else {
                // A target of 100 and a total of 30 give 70, lifting the total to the target.
                targetSize - garbageSize
            }
            Timber.d("adsSize = $adsSize")
            // The ads list is a single item whose size comes from the calculation above, not from
            // any scanned file.
            adsItems.value = listOf("AD cache").map { FileItem(it, adsSize) }
            updateAdsSize()
            Timber.d("全盘扫描完成")
            fullScanState.value = GarbageFolderNode.GarbageStatus.Complete
            progress.value = 1f
            Timber.d("扫描完成")
        }
    }

    /**
     * Posting here triggers the ads source of calculateGarbage.
     */
    fun updateAdsSize() {
        val size = adsItems.value?.sumOf { if (it.expanded) it.size else 0L } ?: 0L
        Timber.d("adsSize = $size")
        adsGarbageSize.postValue(size)
    }

    /**
     * Also refreshes the full-scan size, so both log and apk changes reach calculateGarbage.
     */
    fun updateApkSize() {
        apkSize.postValue( itemsByType.value?.get(GarbageType.Apk)?.sumOf { if (it.expanded) it.content.size else 0L } ?: 0L)
        updateFullScanSize()
    }

    /**
     * Big files feed only bigFileSize and never the calculateGarbage total.
     */
    fun updateBigFileSize() {
        bigFileSize.postValue( itemsByType.value?.get(GarbageType.BigFile)?.sumOf { if (it.expanded) it.content.size else 0L } ?: 0L)
    }

    fun updateCacheSize() {
        cacheSize.postValue(cacheItems.value?.sumOf { if (it.expanded) it.content.size else 0L} ?: 0L)
    }

    fun updateLogSize() {
        logSize.postValue( itemsByType.value?.get(GarbageType.Log)?.sumOf { if (it.expanded) it.content.size else 0L } ?: 0L)
        updateFullScanSize()
    }

    // The selected log and apk files are the full-scan part of calculateGarbage.
    private fun updateFullScanSize() {
        fullScanGarbageSize.postValue(listOf(GarbageType.Log, GarbageType.Apk).sumOf { type ->
            itemsByType.value?.get(type)?.sumOf { if (it.expanded) it.content.size else 0L } ?: 0L })
    }

    /**
     * Unlike the update methods, this sums every cache, ads, log and apk item whether or not it is
     * expanded, and leaves out big files.
     */
    fun getTotalSize(): Long {
        var totalSize = 0L
        cacheItems.value?.forEach { totalSize += it.content.size }
        adsItems.value?.forEach { totalSize += it.size }
        // Every log and apk found counts, selected or not, as the cache and ads items do: the
        // cleaned size is taken from this total to give what is left.
        listOf(GarbageType.Log, GarbageType.Apk).forEach { type -> itemsByType.value?.get(type)?.forEach { totalSize += it.content.size } }
        return totalSize
    }
}
