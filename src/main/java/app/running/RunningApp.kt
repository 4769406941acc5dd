/*
 * Builds a list of the names and icons of non-system apps, leaving out the calling app itself.
 * When usage access is granted and usage stats are non-empty, the list comes from those stats with
 * no size limit. Otherwise it falls back to every installed package and stops at 30 entries. In
 * both paths an exception prints its stack trace and ends the loop, and whatever was collected up
 * to that point is returned.
 */
package app.running

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import app.settings.PermissionHelper

data class RunningApp(var name: String, var icon: Drawable) {
    companion object {

        /**
         * Returns an empty or partial list if the package manager throws, since the error is only
         * printed.
         */
        private fun getInstalledPackageNames(context: Context): List<String> {
            val packageNames = mutableListOf<String>()
            try {
                val packageManager = context.packageManager
                val packageInfos =
                    packageManager.getInstalledPackages(0) // 获取所有已安装的应用信息
                for (packageInfo in packageInfos) {
                    packageNames.add(packageInfo.packageName) // 添加应用包名到列表
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return packageNames
        }

        // 获取正在运行的应用程序
        fun getRunningApps(context: Context): List<RunningApp> {
            // Shared by both paths, so a failing usage-stats loop returns the entries it added
            // before the failure.
            val runningApps = mutableListOf<RunningApp>()

            // 检查 PACKAGE_USAGE_STATS 权限
            if (PermissionHelper.hasUsagePermission(context)) {
                val usageStatsList = PermissionHelper.getUsageStats(context)
                // Both a null and an empty stats list fall through to the installed-packages path.
                if(usageStatsList != null && usageStatsList.isEmpty()==false){
                    //已经授权了,可以获取到系统数据
                    try {
                        // Every usage-stat entry becomes one list entry, so a package that appears
                        // in several stats can be added more than once.
                        val runningUsageStats =
                            PermissionHelper.getUsageStats(context)!!
                        for (usageStat in runningUsageStats) {
                            // 获取应用的应用程序信息
                            val appInfo = context.packageManager
                                .getApplicationInfo(usageStat.packageName, PackageManager.GET_META_DATA)
                            //提出系统应用
                            if (!isSystemApp(appInfo)&&appInfo.packageName!=context.packageName) {
                                val appName = appInfo.loadLabel(context.packageManager).toString()
                                val appIcon = context.packageManager.getApplicationIcon(usageStat.packageName)
                                runningApps.add(RunningApp(appName, appIcon))
                            }

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Returning here means the installed-packages fallback runs only when the
                    // permission is missing or there are no stats.
                    return runningApps
                }

            }

            //权限没授权或没有数据，通过包管理器得到应用
            try {
                // 获取已安装的应用列表，每个列表项是一个应用的包名
                val packageNames = getInstalledPackageNames(context)
                for (packageName in packageNames) {
                    // 获取应用的应用程序信息
                    val appInfo = context.packageManager
                        .getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                    //提出系统应用
                    if (!isSystemApp(appInfo)&&appInfo.packageName!=context.packageName) {
                        // The size is checked before each add, so the list holds at most 30
                        // entries: with 30 already present, the next qualifying app returns at
                        // once.
                        if(runningApps.size>=30){
                            //只显示30个
                            return runningApps
                        }
                        val appName = appInfo.loadLabel(context.packageManager).toString()
                        val appIcon = context.packageManager.getApplicationIcon(packageName)
                        runningApps.add(RunningApp(appName, appIcon))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return runningApps
        }

        // 检查应用程序是否为系统应用
        fun isSystemApp(appInfo:ApplicationInfo?):Boolean{
            // A null info counts as not a system app, and either the system flag or the
            // updated-system flag marks an app as system.
            return if (appInfo!=null){
                (appInfo.flags and ApplicationInfo.FLAG_SYSTEM)!=0||
                        (appInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)!=0
            }else{
                false
            }
        }

    }//end companion
}
