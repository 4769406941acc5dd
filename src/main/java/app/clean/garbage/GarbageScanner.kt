/*
 * Finds leftover files on shared external storage and measures per-app cache folders. scan walks
 * the tree from the storage root down to depth 5, skipping Android/data/<pkg>/cache folders. It
 * files each visited entry as a log, an APK of a package not among the launchable apps, or a large
 * file, and appends matches to the caller's lists. listPackageCaches builds one cache path per
 * launchable app and keeps those that exist and hold data. Both result types can delete their path
 * recursively.
 */
package app.clean.garbage

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Environment
import java.io.File

object GarbageScanner {
    data class GarbageInfo(val path: File, val size: Long, val type: GarbageType) {
        fun clear() {
            path.deleteRecursively()
        }
    }

    enum class GarbageType { Log, BigFile, Apk, Ads }

    /**
     * Fills and returns the caller's own garbageMap. Every type that scan can produce (Log, Apk,
     * BigFile) needs a list in it, or getValue throws NoSuchElementException. onFile sees every
     * visited entry before it is classified.
     */
    fun scan(
        context: Context,
        garbageMap: Map<GarbageType, ArrayList<GarbageInfo>>,
        onFile: ((File) -> Unit)? = null,
        filter : ((GarbageInfo)->Boolean)? = null,
    ): Map<GarbageType, List<GarbageInfo>> {

        val externalStoragePath = Environment.getExternalStorageDirectory();
        val dataDirectory = externalStoragePath.appendChild("Android/data");
        val pkgList = PackageHelper.getLaunchableApps(context);

        class CacheDirFilter(private val dataDir: File) {
            fun accept(file: File): Boolean {
                // Skips directories named cache whose grandparent is Android/data, that is
                // Android/data/<pkg>/cache, with everything under them.
                return !(file.isDirectory && file.name == "cache" &&
                        file.parentFile?.parentFile == dataDir)
            }
        }
        //external/Android/data 폴더의 하위파일 중 cache 폴더 제외
        val folderTree =
            externalStoragePath.walkTopDown().maxDepth(5)
                ?.onEnter(CacheDirFilter(dataDirectory) ::accept)

            folderTree?.forEach forEach@{ file ->
            onFile?.invoke(file)
            // The checks run in order, so the extension wins over size. A .log file above the
            // mbToBytes(50) threshold is filed as Log, and an installed app's large APK yields
            // null rather than BigFile.
            val garbage : GarbageInfo? = when  {
                file.extension.equals("log", true) -> {
                    GarbageInfo(file, file.length(), GarbageType.Log)
                }

                file.extension.equals("apk", true) -> {
                    val apkInfo = context.packageManager.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_ACTIVITIES);
                    // If the archive cannot be parsed, apkInfo is null and each comparison is
                    // against null. It then matches only an entry whose packageName is null.
                    val isInstalled = pkgList.any { it.packageName == apkInfo?.packageName; };
                    if (!isInstalled) {
                        GarbageInfo(file, file.length(), GarbageType.Apk)
                    } else null
                }

                file.length() > mbToBytes(50) -> {
                    GarbageInfo(file, file.length(), GarbageType.BigFile)
                }

                else -> null
            }

            // A null filter accepts every match.
            if (garbage!= null && (filter == null || filter.invoke(garbage))) {
                garbageMap.getValue(garbage.type).add(garbage)
            }
        }
        return garbageMap;
    }

    data class PkgCache(val applicationInfo: ApplicationInfo, val path: File, val size: Long) {
        fun clear() {
            path.deleteRecursively()
        }

        val isValid get() = path.exists() && size > 0
    }

    /**
     * Yields one entry per launchable app whose Android/data/<pkg>/cache folder exists and has a
     * size above zero. Apps without such a folder are dropped by isValid.
     */
    fun listPackageCaches(context: Context): List<PkgCache> {
        val pkgList = PackageHelper.getLaunchableApps(context);
        val externalStoragePath = Environment.getExternalStorageDirectory();
        val dataDirectory = externalStoragePath.appendChild("Android/data");

        class PkgCacheMapper(private val dataDir: File) {
            fun transform(appInfo: ApplicationInfo) : PkgCache {
                //앱 별 캐시 폴더 용량. Android/data/{package_name}/cache/
                val cacheDir = dataDir.appendChild(appInfo.packageName ?: "").appendChild("cache")
                val cacheSize = cacheDir.getFolderSize()
                return PkgCache(appInfo, cacheDir, cacheSize)
            }
        }

        return pkgList
            .asSequence()
            .filterNotNull()
            .map(PkgCacheMapper(dataDirectory) ::transform)
            .filter { it.isValid }
            .toList()
    }
}
