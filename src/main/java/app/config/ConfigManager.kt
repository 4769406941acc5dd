/*
 * Loads the app's global configuration string and prefers a cached copy younger than
 * AppConfig.pullSpacing minutes over a request to ConfigApi that sends device details. loadConfig
 * checks the cache and delivers on the main thread. An empty result starts requestConfig, whose
 * ConfigResponseConsumer hands a successful reply to the callback and then stores it with a
 * timestamp through cacheConfig. When the request fails or the server rejects it, the last cached
 * data is returned whatever its age, and onError fires only when nothing was ever cached. Every
 * subscription goes into one shared CompositeDisposable.
 */
package app.config

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.api.ConfigApi
import app.cache.CacheHelper
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import timber.log.Timber
import unnamed.AppConfig

object ConfigManager: KoinComponent {

    /**
     * Holds the cache reads, network requests and cache writes started here; clear() cancels them
     * but leaves the container usable for later loads.
     */
    private val disposables = CompositeDisposable()

    /**
     * After this runs, a load still in progress never reaches its ConfigCallback, and a pending
     * cache write is dropped.
     */
    fun releaseDisposables() {
        disposables.clear()
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String {
        // Settings.Secure.getString may return null, so an empty string is used instead and the
        // "aid" field always receives a string.
        return android.provider.Settings.Secure.getString(
            context.contentResolver,
            android.provider.Settings.Secure.ANDROID_ID
        ) ?: ""
    }

    fun getCountry(context: Context): String {
        // Country code of the configuration's primary locale, which is empty when that locale
        // carries no region.
        return context.resources.configuration.locale.country
    }

    /**
     * Returns an empty string, meaning "no usable cache", unless both the "time" and "data"
     * entries exist and the stored millisecond timestamp lies within pullSpacing minutes of now.
     */
    private fun getCachedConfig(context: Context): String {
        val lastCacheTime = CacheHelper.getInstance(context, "cache_file_name").getString("time") ?: ""

        val lastCacheData = CacheHelper.getInstance(context, "cache_file_name").getString(
            "data"
        ) ?: ""

        if (lastCacheTime.isEmpty() || lastCacheData.isEmpty()) {
            Timber.d("全局配置无缓存")
            return ""
        }

        val nowTime = System.currentTimeMillis()

        // Example: with pullSpacing 30 the limit is 60 * 1000 * 30 = 1,800,000 ms, so data cached
        // 31 minutes ago is treated as stale and "" is returned.
        return if (nowTime - lastCacheTime.toLong() > 60 * 1000 * AppConfig.pullSpacing) {
            Timber.d("缓存时间超过${AppConfig.pullSpacing}分钟")
            ""
        } else {
            Timber.d("缓存时间未超过${AppConfig.pullSpacing}分钟")
            CacheHelper.getInstance(context, "cache_file_name").getString("data") ?: ""
        }
    }

    fun getVersionCode(context: Context): Int {
        val packageManager = context.packageManager
        return try {
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            // Returns 0 when the package lookup fails, and that value is then sent as "ver".
            packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            0
        }
    }

    /**
     * 优先使用未过期的缓存配置，无缓存时再向服务器请求
     */
    fun loadConfig(context: Context, callback: ConfigCallback) {
        // just() evaluates getCachedConfig right away on the calling thread, so subscribeOn(io)
        // moves only the emission, not the cache read itself.
        val disposable = Observable.just(getCachedConfig(context))
            .doOnNext { t -> Timber.d("全局配置数据:$t") }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // An empty string means the cache is missing or stale, and the callback then fires
                // later from requestConfig instead.
                if (it.isEmpty()) {
                    requestConfig(context, callback)
                } else {
                    callback.onResponse(it)
                }
            }) { t -> Timber.e("全局配置数据解析异常" + t.message) }

        disposables.add(disposable)
    }

    private fun requestConfig(context: Context, callback: ConfigCallback) {
        // The request body carries country, version code, SDK level, ANDROID_ID and package name,
        // all built on the calling thread.
        val paramMap = JsonObject()
        paramMap.addProperty("country", getCountry(context))
        paramMap.addProperty("ver", getVersionCode(context))
        paramMap.addProperty("sdk", Build.VERSION.SDK_INT)
        paramMap.addProperty("aid", getAndroidId(context))
        paramMap.addProperty("pkg", context.packageName)

        // ConfigApi is taken from Koin on every call, and both the consumer and the error handler
        // run on the main thread.
        val disposable = getKoin().get<ConfigApi>()
            .fetchConfigInfo(paramMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ConfigResponseConsumer(callback, context)
            ) { _ ->
                val lastTimeCacheData =
                    CacheHelper.getInstance(context, "cache_file_name").getString(
                        "data"
                    ) ?: ""
                // Any failure ends here, including network errors and exceptions thrown while
                // ConfigResponseConsumer parses the reply. In that case the cached data is used
                // whatever its age, and onError fires only when nothing was ever stored.
                if (lastTimeCacheData.isEmpty()) {
                    callback.onError("error")
                } else {
                    callback.onResponse(
                        CacheHelper.getInstance(context, "cache_file_name").getString(
                            "data"
                        )
                    )
                }
            }

        disposables.add(disposable)
    }

    /**
     * onResponse receives the raw JSON text, whether it comes from the server or from the cache.
     */
    interface ConfigCallback {
        fun onResponse(data: String?)
        fun onError(errorMessage: String)
    }

    /**
     * Runs on the main thread and decides between fresh server data and cached data.
     */
    private class ConfigResponseConsumer(private val mCallback: ConfigCallback, private val context: Context) : Consumer<ResponseBody> {
        override fun accept(t: ResponseBody) {
            // string() reads the whole body, and the body can be consumed only once.
            val data = t.string()
            val jsonObject = JSONObject(data)

            // A reply counts as successful only when its "status" field equals 1. If the field is
            // missing, JSONObject throws, and the error handler in requestConfig takes over.
            if (data != null && data.isNotEmpty() && jsonObject["status"] == 1) {
                mCallback.onResponse(data)
                // The callback gets the data before the write starts, so the cache is updated
                // after the caller has already used the new value.
                cacheConfig(context, data)
            } else {
                // The server answered but not with status 1, so cached data of any age is used
                // instead.
                val cacheData = CacheHelper.getInstance(context, "cache_file_name")
                    .getString("data")

                if (cacheData.isNullOrEmpty()) {
                    mCallback.onError("error")
                } else {
                    mCallback.onResponse(
                        CacheHelper.getInstance(context, "cache_file_name")
                            .getString("data")
                    )
                }
            }
        }
    }

    /**
     * Writes "time" first and "data" second on the IO thread. The time is stored as epoch
     * milliseconds in text form, which is what getCachedConfig parses with toLong.
     */
    private fun cacheConfig(context: Context, data: String?) {
        val disposable = Observable.just(true)
            .doOnNext {
                CacheHelper.getInstance(context, "cache_file_name").putString("time", System.currentTimeMillis().toString())
                CacheHelper.getInstance(context, "cache_file_name").putString("data", data)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Timber.d("全局配置数据缓存成功")
            }) {
                Timber.e("全局配置数据缓存失败")
            }

        disposables.add(disposable)
    }
}
