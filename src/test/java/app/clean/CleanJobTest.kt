/*
 * Drives the cleaning flow end to end under Robolectric. Files of known sizes are laid on the
 * emulated external storage, and the clean screen is started with a target size. The test then
 * steps the main looper until the scan ends and reads the group rows straight off the
 * RecyclerView. Unticking rows lowers the shown total, and the clean button deletes what is still
 * ticked. It then starts the countdown screen with the remaining size, which in turn starts the
 * result screen with that size formatted. A second case shows that without the storage grant the
 * clean screen finishes at once and forwards the target unchanged.
 */
package app.clean

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.clean.garbage.formatSize
import app.testing.idleUntil
import com.airbnb.lottie.LottieAnimationView
import com.evbevel.component_clean.ui.CleanActivity
import com.evbevel.component_clean.ui.CleanAnimActivity
import com.free.phone.cleaner.cooler.optimizer.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.RandomAccessFile

/** Scan, select, clean, countdown, result, started as home's clean button starts it (with the "size" extra). */
@RunWith(RobolectricTestRunner::class)
class CleanJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // Undone here so later tests in the same JVM get Robolectric's invisible windows again;
        // Koin is stopped so the next test's application can start it anew.
        System.clearProperty("robolectric.areWindowsMarkedVisible")
        stopKoin()
    }

    /**
     * setLength gives the file its exact length without writing data, and the scanner goes by that
     * length; every path has a folder, so parentFile is never null.
     */
    private fun file(path: String, size: Long) = File(Environment.getExternalStorageDirectory(), path).apply {
        parentFile!!.mkdirs()
        RandomAccessFile(this, "rw").use { it.setLength(size) }
    }

    /**
     * Only the views laid out on screen count, not every adapter item, which is why the screen
     * size is pinned before the activity starts.
     */
    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it) }
    private fun row(rv: RecyclerView, title: String) =
        rows(rv).first { it.findViewById<TextView>(R.id.item_title).text.toString() == title }

    @Test
    fun scanSelectCleanCountdownResult() {
        // Passed as the "size" extra; the shown total is expected to equal it once the scan ends.
        val target = 1_000_000L
        val aLog = file("Download/a.log", 3000)
        val bLog = file("logs/b.log", 5000)
        val apk = file("Download/old.apk", 2000)
        // 60MB in Movies and the text file below fall in none of the four groups, so both must
        // still exist after cleaning.
        val big = file("Movies/big.bin", 60L * 1024 * 1024)
        val other = file("Documents/notes.txt", 700)
        // Returns the cache folder, not the file, because the folder itself is expected to be gone
        // after cleaning.
        val cache = file("Android/data/${app.packageName}/cache/c.tmp", 4000).parentFile!!
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A phone-sized screen: the default 470dp one lays out under three group rows, and the rows are read from the screen.
        RuntimeEnvironment.setQualifiers("w360dp-h800dp")
        // Robolectric leaves windows invisible, and Lottie holds play until its view's window shows.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true")

        val clean = Robolectric.buildActivity(CleanActivity::class.java, Intent().putExtra("size", target)).setup()
        val activity = clean.get()
        val rv = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val total = activity.findViewById<TextView>(R.id.tv_garbage)
        // The clean button is enabled only once the scan has finished, so the rows and total can
        // be read after this.
        idleUntil("scan") { activity.findViewById<Button>(R.id.btn_clean).isEnabled }
        idleUntil("total") { total.text.toString() == target.formatSize() }

        // Four groups with their sizes; the ads group makes up the rest of the target.
        val sizes = mapOf(R.string.cache_garbage to 4000L, R.string.log_garbage to 8000L,
            R.string.more_apk_garbage to 2000L, R.string.ads_garbage to target - 14000L)
        // The groups' sizes are cache 4000, logs 3000+5000=8000 and apk 2000, which gives 14000
        // found, so the ads row shows 1_000_000-14000=986000.
        assertEquals(4, rv.childCount)
        sizes.forEach { (title, size) ->
            val r = row(rv, activity.getString(title))
            assertEquals(size.formatSize(), r.findViewById<TextView>(R.id.item_size).text.toString())
        }

        // Untick the apk group, then open the log group and untick the b.log row.
        row(rv, activity.getString(R.string.more_apk_garbage)).findViewById<CheckBox>(R.id.item_checked).performClick()
        // Unticking the 2000-byte apk group: 1_000_000-2000=998000.
        idleUntil("apk unticked") { total.text.toString() == (target - 2000).formatSize() }
        row(rv, activity.getString(R.string.log_garbage)).performClick()
        // Opening the log group adds its two file rows below the four group rows: 4+2=6.
        idleUntil("log group open") { rv.childCount == 6 }
        row(rv, "b.log").findViewById<View>(R.id.item_checked).performClick()
        // b.log's 5000 more come off: 1_000_000-2000-5000=993000.
        idleUntil("row unticked") { total.text.toString() == (target - 7000).formatSize() }

        activity.findViewById<Button>(R.id.btn_clean).performClick()
        // The clean screen finishes once it has started the countdown, so finishing is the signal
        // that cleaning ran.
        idleUntil("countdown opened") { activity.isFinishing }
        assertFalse(aLog.exists())
        assertFalse(cache.exists())
        // b.log and old.apk were unticked, and the other two were never in a group.
        listOf(bLog, apk, big, other).forEach { assertTrue(it.path, it.exists()) }

        val started = shadowOf(app).nextStartedActivity
        assertEquals(CleanAnimActivity::class.java.name, started.component!!.className)
        // The countdown gets the ticked total, 993000, not the original target.
        assertEquals(target - 7000, started.getLongExtra("size", 0))
        // The clean screen is torn down before the next screen is built from the captured intent.
        clean.pause().stop().destroy()

        val anim = Robolectric.buildActivity(CleanAnimActivity::class.java, started).setup()
        idleUntil("result page") {
            // Robolectric cuts an endless animation to two plays; on a device the cleaning one loops until the countdown ends.
            anim.get().findViewById<LottieAnimationView>(R.id.anim_cleaning).run { if (!isAnimating && anim.get().remainingSize > 0) playAnimation() }
            // Finishing means the countdown ended and the result screen was started.
            anim.get().isFinishing
        }
        val result = shadowOf(app).nextStartedActivity
        // Given as a name string, the class is checked only by the started intent's component.
        assertEquals("com.evbevel.cooleroptimizer.ui.RecommendActivity", result.component!!.className)
        assertEquals((target - 7000).formatSize(), result.getStringExtra("function_data"))
        anim.pause().stop().destroy()
    }

    @Test
    fun withoutStoragePermissionGoesStraightToCountdown() {
        // No storage permission is granted in this case.
        val clean = Robolectric.buildActivity(CleanActivity::class.java, Intent().putExtra("size", 123_456L)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(clean.get().isFinishing)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(CleanAnimActivity::class.java.name, started.component!!.className)
        assertEquals(123_456L, started.getLongExtra("size", 0))
        clean.pause().stop().destroy()
    }
}
