/*
 * Registers a Koin module of three singletons: FirebaseAnalytics built from the injected context,
 * an AnalyticsLogger wrapping it, and the SettingsStore instance.
 */
package app.di

import app.analytics.AnalyticsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.dsl.module

val analyticsModule = module {
    // Firebase Analytics - 单例
    single {
        FirebaseAnalytics.getInstance(get())
    }

    // AnalyticsLogger - 单例，依赖 FirebaseAnalytics
    single {
        AnalyticsLogger(get())
    }

    // SettingsStore - 单例
    single {
        app.settings.SettingsStore.getInstance(get())
    }
}
