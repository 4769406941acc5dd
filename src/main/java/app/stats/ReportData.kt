package app.stats

import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * A plain holder whose fields all start null. Each getter returns exactly what its setter stored,
 * with no checks.
 */
class ReportData {
    var eventName: String? = null
    var tag: String? = null
    var timestamp: Long? = null
    var source: InterstitialAd? = null
    var pageName: String? = null
    var pageTitle: String? = null
    var config: UnifiedNativeAd? = null
}
