/*
 * Checks the cleaning rules directly, without screens. It covers the age-based size estimate, how
 * the scanner sorts files into groups, how the view model pads the ads group to the target, and
 * how sizes are formatted. Each case lays its own files on the emulated external storage. The view
 * model cases drive the scan from a helper that steps the main looper until the full scan reports
 * Complete.
 */
package app.clean

import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import app.clean.garbage.CleanRepository
import app.clean.garbage.GarbageScanner
import app.clean.garbage.GarbageScanner.GarbageType
import app.clean.garbage.PackageHelper
import app.clean.garbage.formatSize
import app.garbage.adapter.GarbageFolderNode
import com.evbevel.component_clean.vm.CleanViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.RandomAccessFile
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CleanRulesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val mb = 1024L * 1024
    private val hour = 3_600_000L

    @After
    fun tearDown() = stopKoin()

    private fun file(path: String, size: Long) = File(Environment.getExternalStorageDirectory(), path).apply {
        parentFile!!.mkdirs()
        RandomAccessFile(this, "rw").use { it.setLength(size) }
    }

    @Test
    fun estimateGarbageSizeMapsHoursSinceLastCleanOntoSizeRanges() {
        // Hours since the last clean map onto sizes: 0h gives 200KB, and 3h59m gives 634_880
        // bytes, which is 620KB. 5h gives 900KB, 6h jumps to 100MB, 23h gives 500MB, 24h gives
        // 512MB and 47h gives 2048MB.
        assertEquals(200 * 1024L, PackageHelper.estimateGarbageSize(0))
        assertEquals(634_880L, PackageHelper.estimateGarbageSize(3 * hour + 59 * 60_000))
        assertEquals(900 * 1024L, PackageHelper.estimateGarbageSize(5 * hour))
        assertEquals(100 * mb, PackageHelper.estimateGarbageSize(6 * hour))
        assertEquals(500 * mb, PackageHelper.estimateGarbageSize(23 * hour))
        assertEquals(512 * mb, PackageHelper.estimateGarbageSize(24 * hour))
        assertEquals(2048 * mb, PackageHelper.estimateGarbageSize(47 * hour))
        // Past those ranges the estimate is random, so it is sampled 20 times and must fall in
        // [2048MB, 3072MB).
        repeat(20) {
            val v = PackageHelper.estimateGarbageSize(100 * hour)
            assertTrue("$v", v >= 2048 * mb && v < 3072 * mb)
        }
    }

    @Test
    fun scannerClassifiesByExtensionBeforeSizeAndLeavesOutInstalledApksAndAppCaches() {
        // A 60MB .log must land in Log, not BigFile, so extension wins over size.
        val bigLog = file("a/big.log", 60 * mb)
        val strayApk = file("a/stray.apk", 60 * mb)
        val installedApk = file("a/installed.apk", 1000)
        val big = file("b/movie.bin", 60 * mb)
        // 50MB is not counted as a big file, while 60MB is, so the threshold lies between them.
        file("b/small.bin", 50 * mb)
        file("Android/data/${app.packageName}/cache/inner.log", 1000)
        file("Android/data/${app.packageName}/cache/huge.bin", 60 * mb)
        // Registering this app's package for that archive marks the apk as installed, so the
        // scanner leaves it out of Apk.
        shadowOf(app.packageManager).setPackageArchiveInfo(installedApk.absolutePath,
            PackageInfo().apply { packageName = app.packageName })

        val map = GarbageType.values().associateWith { ArrayList<GarbageScanner.GarbageInfo>() }
        GarbageScanner.scan(app, map)

        assertEquals(listOf(bigLog), map.getValue(GarbageType.Log).map { it.path })
        assertEquals(listOf(strayApk), map.getValue(GarbageType.Apk).map { it.path })
        assertEquals(listOf(big), map.getValue(GarbageType.BigFile).map { it.path })
        assertEquals(60 * mb, map.getValue(GarbageType.BigFile).single().size)
        // The app caches are their own group.
        assertEquals(listOf(60 * mb + 1000), GarbageScanner.listPackageCaches(app).map { it.size })
    }

    /**
     * The observer keeps calculateGarbage active so its value is set; the loop fails after 20
     * seconds if the scan never reports Complete.
     */
    private fun scan(vm: CleanViewModel, target: Long): Long {
        vm.calculateGarbage.observeForever { }
        vm.scanGarbage(target, emptySet())
        val end = System.currentTimeMillis() + 20_000
        while (vm.fullScanState.value != GarbageFolderNode.GarbageStatus.Complete) {
            check(System.currentTimeMillis() < end) { "scan timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(2)
        }
        shadowOf(Looper.getMainLooper()).idle()
        // The ads group always holds exactly one item, and its size is returned.
        return vm.adsItems.value!!.single().size
    }

    @Test
    fun adsGroupPadsTheFoundSizeUpToTheTarget() {
        file("x/one.log", 30_000)
        file("x/two.apk", 20_000)
        val found = 50_000L
        val vm = CleanViewModel(CleanRepository(app))
        // Less found than the target: the ads group is the difference, and the total is the target.
        assertEquals(1_000_000L - found, scan(vm, 1_000_000L))
        assertEquals(1_000_000L, vm.calculateGarbage.value)
        // More found than the target: between a tenth and a fifth of the target.
        repeat(3) {
            // Found 50_000 is over the 40_000 target, so the ads size is random in [4_000, 8_000);
            // a fresh view model is used each round.
            val ads = scan(CleanViewModel(CleanRepository(app)), 40_000L)
            assertTrue("$ads", ads >= 4_000 && ads < 8_000)
        }
    }

    @Test
    fun formatSizeUsesKbBelowOneMbAndGbFromOneGb() {
        // 1536 bytes gives 1.50KB, 1MB gives 1.00MB, 1536KB gives 1.50MB, 1024MB gives 1.00GB and
        // 2560MB gives 2.50GB.
        assertEquals("1.50KB", 1536L.formatSize())
        assertEquals("1.00MB", mb.formatSize())
        assertEquals("1.50MB", (1536L * 1024).formatSize())
        assertEquals("1.00GB", (1024 * mb).formatSize())
        assertEquals("2.50GB", (2560 * mb).formatSize())
    }
}
