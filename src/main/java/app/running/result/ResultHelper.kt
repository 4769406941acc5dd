/*
 * Produces the data shown after a task finishes: four numeric entries for FunctionAdapter and a
 * list of recommendation cards with one ad card. Both lists are gated by finish times read from
 * SettingsStore, so a feature run recently is left out or shown as 0. Numbers come from
 * getCachedValue, which keeps a random boost figure in memory for 30 minutes and reads CPU and
 * battery values live.
 */
package app.running.result

import android.annotation.SuppressLint
import android.content.Context
import app.notification.NotificationBar
import app.settings.SettingsStore
import com.free.phone.cleaner.cooler.optimizer.R
import com.evbevel.cooleroptimizer.adapter.FunctionAdapter
import com.evbevel.cooleroptimizer.notice.CommonReceiver
import kotlin.random.Random
import unnamed.AppConfig

object ResultHelper {



    /**
     * Pairs a value with the epoch millisecond time it was generated, so getCachedValue can tell
     * its age.
     */
    data class CacheEntry(
            val timestamp: Long = 0,

            val value: Int = 0
    )


    /**
     * Lives only as long as the process; only the boost_data key is ever written here.
     */
    private val cache: MutableMap<String, CacheEntry> = mutableMapOf()



    // 按 key 取功能数值，boost_data 的数值缓存 30 分钟
    fun getCachedValue(context: Context, key: String): Int {
        return when (key) {
            "boost_data" -> {
                val cachedData = cache[key]
                // A cached value is reused while younger than 1,800,000 ms: one stored at time t
                // is returned for reads before t plus 30 minutes, after which a new one replaces
                // it.
                if (cachedData != null && System.currentTimeMillis() - cachedData.timestamp < 30 * 60 * 1000) {
                    cachedData.value
                } else {
                    // 首次取值或缓存过期时生成新数值
                    val newValue = Random.nextInt(70, 90)
                    cache[key] = CacheEntry(System.currentTimeMillis(), newValue)
                    newValue
                }
            }

            "cpu_data" -> {
                NotificationBar.getInstance(context).getTemperatureValue().toInt()
            }

            "battery_data" -> {
                CommonReceiver.batteryLevel
            }

            else -> {
                // Any other key gets the fixed value 50.
                50
            }
        }
    }


    // 构建 FunctionAdapter 的数据列表
    fun getFunctionList(context: Context): List<FunctionAdapter.FunctionData> {
        // Always returns exactly four entries in fixed order: boost, CPU, battery, then a constant
        // 0.
        val functionDataList = mutableListOf<FunctionAdapter.FunctionData>()


        val boostFinishedTime = SettingsStore.getInstance(context).boostFinishedTime
        val cpuFinishedTime = SettingsStore.getInstance(context).cpuFinishedTime
        val batteryFinishedTime = SettingsStore.getInstance(context).batteryFinishedTime


        // 处理 boost_data
        if (System.currentTimeMillis() - boostFinishedTime > 30 * 60 * 1000 && boostFinishedTime!=0L) {
            functionDataList.add(FunctionAdapter.FunctionData(getCachedValue(context, "boost_data")))
        } else {
            functionDataList.add(FunctionAdapter.FunctionData(0))
        }

        // 处理 cpu_data
        if (System.currentTimeMillis() - cpuFinishedTime > 30 * 60 * 1000 && cpuFinishedTime!=0L && NotificationBar.getInstance(context).getTemperatureValue() > 40) {
            functionDataList.add(FunctionAdapter.FunctionData(getCachedValue(context, "cpu_data")))
        } else {
            functionDataList.add(FunctionAdapter.FunctionData(0))
        }


        // 处理 battery_data
        if (System.currentTimeMillis() - batteryFinishedTime > 30 * 60 * 1000 && batteryFinishedTime!=0L &&  CommonReceiver.batteryLevel < 50) {
            functionDataList.add(FunctionAdapter.FunctionData(getCachedValue(context, "battery_data")))
        } else {
            functionDataList.add(FunctionAdapter.FunctionData(0))
        }

        // 第四项固定为 0
        functionDataList.add(FunctionAdapter.FunctionData(0))


        return functionDataList
    }



    @SuppressLint("StringFormatInvalid")
    fun getResultList(context: Context, title: String): List<ResultCard> {
        // Each card appears only when its feature last finished over an hour ago; a stored time of
        // 0 makes the difference the whole current time, so a feature with no recorded finish
        // always gets its card.
        val list = mutableListOf<ResultCard>().apply {
            val currentTime = System.currentTimeMillis()

            // 垃圾清理卡片
            if ((currentTime- SettingsStore.getInstance(context).garbageFinishedTime) > 60 * 60 * 1000) { // 一小时
                add(ResultCard().apply {
                    iconRes = R.drawable.fast_ic_recom_clean
                    content = context.getString(R.string.result_clean_content, formatCleanSize())
                    this.title = context.getString(R.string.result_clean_title)
                    buttonText = context.getString(R.string.clean)
                    viewType = 0
                })
            }




            // 手机加速卡片
            if ((currentTime- SettingsStore.getInstance(context).boostFinishedTime) > 60 * 60 * 1000) { // 一小时
                add(ResultCard().apply {
                    iconRes = R.drawable.dish_ic_recom_boost
                    content = context.getString(R.string.result_boost_content, Random.nextInt(60, 80))
                    this.title = context.getString(R.string.result_boost_title)
                    buttonText = context.getString(R.string.phone_boost)
                    viewType = 0
                })
            }

            // CPU降温卡片
            if ((currentTime-SettingsStore.getInstance(context).cpuFinishedTime) > 60 * 60 * 1000) { // 一小时
                add(ResultCard().apply {
                    iconRes = R.drawable.bounce_ic_recom_cpu
                    content = context.getString(R.string.result_cpu_content, Random.nextInt(36, 50))
                    this.title = context.getString(R.string.result_cpu_title)
                    buttonText = context.getString(R.string.cpu_cooler)
                    viewType = 0
                })
            }

            // 电池节省卡片
            if ((currentTime-SettingsStore.getInstance(context).batteryFinishedTime) > 60 * 60 * 1000) { // 一小时
                add(ResultCard().apply {
                    iconRes = R.drawable.music_ic_recom_battery
                    content = context.getString(R.string.result_battery_content, Random.nextInt(10, 30))
                    this.title = context.getString(R.string.result_battery_title)
                    buttonText = context.getString(R.string.battery_saver)
                    viewType = 0
                })
            }


            // 加强网络安全卡片
            if ((currentTime-SettingsStore.getInstance(context).vpnFinishedTime) > 60 * 60 * 1000) { // 一小时
                add(ResultCard().apply {
                    iconRes = R.drawable.leave_ic_recom_vpn
                    content = context.getString(R.string.result_vpn_content)
                    this.title = context.getString(R.string.result_cpn_title)
                    buttonText = context.getString(R.string.vpn)
                    viewType = 0
                })
            }


            // Removes only the first card whose button text contains title; with no match the list
            // is unchanged.
            find {
                it.buttonText?.contains(title) == true
            }?.let {
                remove(it)
            }

        }

        // 广告卡片
        val adCard = ResultCard().apply {
            viewType = 1
            adView = ResultCard.sharedAdView
        }
        // Index 1 is used only when at least one card exists, so it is always in range; for
        // example, three cards with resultNavController 1 put the ad first, otherwise second.
        val position = if (AppConfig.resultNavController == 1) 0 else 1
        if (list.size > 0) {
            list.add(position, adCard)
        } else {
            list.add(adCard)
        }
        return list
    }





    fun formatCleanSize(): String {
        // Takes a random value in [0, 3) and formats it with one decimal in the default locale, so
        // 2.347 becomes "2.3".
        return "%.1f".format(Random.nextDouble() * 3)
    }
}
