/*
 * Moves garbage scans onto Dispatchers.IO so callers suspend instead of blocking. fullScanGarbage
 * passes the caller's map to GarbageScanner.scan and returns that same map instance, so results
 * come back through it. scanCacheGarbage returns the package cache list.
 */
package app.clean.garbage

import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CleanRepository(private val context: Context) {

    suspend fun fullScanGarbage(
        map: Map<GarbageScanner.GarbageType, ArrayList<GarbageScanner.GarbageInfo>>,
        onProgress: (File) -> Unit,
        filter: (GarbageScanner.GarbageInfo) -> Boolean
    ): Map<GarbageScanner.GarbageType, List<GarbageScanner.GarbageInfo>> = withContext(Dispatchers.IO) {
        GarbageScanner.scan(context, map, onProgress, filter)
        map
    }

    suspend fun scanCacheGarbage(): List<GarbageScanner.PkgCache> = withContext(Dispatchers.IO) {
        GarbageScanner.listPackageCaches(context)
    }
}
