/*
 * Size helpers that use binary units, 1024 per step.
 */
package app.clean.garbage

import java.io.File
import kotlin.math.roundToLong

fun File.appendChild(child: String): File {
    return File(this, child)
}


fun gbFloatToBytes(gb: Float): Long = (gb * 1024.0f * 1024 * 1024).roundToLong()
fun gbToBytes(gb: Int) = mbToBytes(gb) * 1024

fun mbToBytes(mb: Int) = kbToBytes(mb) * 1024
fun kbToBytes(kb: Int) = kb * 1024L

fun Long.formatGB(): String = "%.2fGB".format(this / 1024f / 1024 / 1024)

fun Long.formatKB(): String = "%.2fKB".format(this / 1024f)

fun Long.formatMB(): String = "%.2fMB".format(this / 1024f / 1024)

/**
 * The unit is chosen by bound: 512000 bytes is under 1048576 and prints 500.00KB, while 1572864
 * prints 1.50MB.
 */
fun Long.formatSize(): String = when {
    this < 1024 * 1024 -> formatKB()
    this < 1024 * 1024 * 1024 -> formatMB()
    else -> formatGB()
}

/**
 * Sums file lengths recursively; a directory whose listFiles returns null counts as zero.
 */
fun File.getFolderSize(): Long {
    var size: Long = 0
    listFiles()?.forEach {
        size +=
            if (it.isDirectory) it.getFolderSize() else it.length()
    }
    return size
}
