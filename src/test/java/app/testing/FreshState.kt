/*
 * Puts process-wide app state back to what a fresh process holds, because Robolectric runs all
 * tests in one class loader. Tests call reset() in setUp before touching any of it.
 */
package app.testing

import app.ads.AdManager
import app.notification.NotificationBar
import app.notification.NotificationHelper
import app.settings.SettingsStore
import org.robolectric.RuntimeEnvironment
import unnamed.AppConfig
import java.lang.reflect.Modifier

/**
 * Robolectric keeps one class loader for all tests, so the app's process-wide state (the remote
 * config, the loaded ads, the singletons that hold a context, the router's context from its one init) outlives
 * each test's application. reset() puts it back as a fresh process has it.
 */
object FreshState {
    /**
     * Every static field of AppConfig except INSTANCE, which is the object's own instance.
     */
    private val configFields = AppConfig::class.java.declaredFields
        .filter { Modifier.isStatic(it.modifiers) && it.name != "INSTANCE" }
        .onEach { it.isAccessible = true }
    /**
     * Read once, the first time FreshState is used, and kept as the defaults every reset restores.
     */
    private val defaults = configFields.map { it.get(null) }

    fun reset() {
        configFields.forEachIndexed { i, field -> field.set(null, defaults[i]) }
        SettingsStore.instance = null
        NotificationBar.instance = null
        NotificationHelper.instance = null
        AdManager.adCache.clear()
        // ARouter's private static context is pointed at the current test's application, since the
        // one init left the first one's.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
    }
}
